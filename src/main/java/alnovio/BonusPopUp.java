/*
 * Shows a bonus popup whose icon and sound depend on the popup data's type, and passes button
 * presses on to click listeners. configureResources picks the icon and background, onStart may
 * play a bonus sound before the parent starts, and onStop disposes that sound and drops the
 * listeners before the parent stops. All listeners share one dispatcher, created on the first
 * addListener call.
 */
package alnovio;

import com.telletia.farmcasino.R;
import com.telletia.farmslot.application.AppManager;
import com.telletia.farmslot.protocol.dataobjects.ServerPopupData;
import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.protocol.dataobjects.ButtonGenData;
import com.telletia.infra.ui.components.PopUpGenData;

public final class BonusPopUp extends DefaultPopUp implements EventTarget{
    
    private SoundRequest bonusSound = null;
    
    public BonusPopUp(AppGenActivity activity, PopUpGenData data) {
        super(activity, data);
    }

    @Override
    public final void configureResources() {
        super.configureResources();
        
        // icon image depends on the popup type
        switch (this.data.type) {

            case 1:
            case 3:
            case 4:
                iconId = 82;
                break;
                
            case 31:
                iconId = 244;
                break;
                
            case 32:
                iconId = 242;
                break;
                
            case 33:
                iconId = 247;
                break;

            case 35:
                iconId = 249;
                break;
                
            case 36:
                iconId = 246;
                break;
                
            case 37:
                iconId = 243;
                break;
                
            case 38:
                iconId = 248;
                break;
                
        }
        
        // Set for every type, after the icon switch.
        backgroundId = 212;
    }
    
    @Override
    protected final int getSwitchMap() {
        return activity.getResources().getColor(R.color.BtnTextColor);
    }

    @Override
    protected final void onStart() {
        if (AppManager.getInstance2().getStringTable().isSoundEnabled()) {
            boolean playSpecialBonusSound = false;
            boolean playAnySound = false;
            // Each matched type creates its request and passes it to play at once; the two flags
            // only decide below whether it is also started without looping. Types 33, 35 and 36
            // use the regular sound but count as special.
            switch (this.data.type) {

                case 1:
                case 34:
                    bonusSound = new SoundRequest(R.raw.regular_bonus, SoundType.SOUND_EFFECT);
                    SoundManager.instance.play(this.bonusSound);
                    playAnySound = true;
                    break;
                case 31:
                case 32:
                case 37:
                case 38:
                    bonusSound = new SoundRequest(R.raw.special_bonus, SoundType.SOUND_EFFECT);
                    SoundManager.instance.play(this.bonusSound);
                    playSpecialBonusSound = true;
                    playAnySound = true;
                    break;
                case 33:
                case 35:
                case 36:
                    bonusSound = new SoundRequest(R.raw.regular_bonus, SoundType.SOUND_EFFECT);
                    SoundManager.instance.play(this.bonusSound);
                    playSpecialBonusSound = true;
                    playAnySound = true;
                    break;
            }
            
            // Data that is not ServerPopupData keeps "-1", the same as a server popup with that
            // id.
            String serverId = "-1";
            if(data instanceof ServerPopupData){
            	serverId = ((ServerPopupData)data).serverId;
            }
            
            // startSound is skipped only for special types with server id "-1": type 33 from plain
            // popup data is played but not started, while type 1 is always started.
            if (playAnySound && 
            		!(serverId.equals("-1") && 
            		playSpecialBonusSound)) {
                SoundManager.instance.setLoop(this.bonusSound, false);
                SoundManager.instance.startSound(this.bonusSound);
            }
        }
        
        super.onStart();
    }

    @Override
    public final void onStop() {
        // bonusSound stays null when sound was off or the type had no case in onStart, so nothing
        // is disposed then.
        if (bonusSound != null) {
            SoundManager.instance.applyAction(this.bonusSound, SoundAction.DISPOSE);
        }
        if (this.dispatcher != null) {
            this.dispatcher.clearHandlers();
        }
        super.onStop();
    } 
    
    @Override
    public final boolean handleButton(ButtonGenData cell) {
        // Listeners hear the click before the parent handles the button, and no event is built
        // when nobody listens.
        if(dispatcher != null && dispatcher.hasHandlers(EventType.CLICK)) {
            EventWrapper event = new EventWrapper(EventType.CLICK);
            dispatcher.dispatch(event);
        }
        
        return super.handleButton(cell);
    }
    
    private EventDispatcher dispatcher;
    
    /**
     * Every listener is registered for CLICK only.
     */
    public final void addListener(EventHandler l) {
        if (l == null) {
            throw new IllegalArgumentException("provided popup listener must not be null!");
        }
        EventType type = EventType.CLICK;
        if (dispatcher == null) {
            dispatcher = new EventDispatcher(this);
            dispatcher.setName("Popup Dispatcher Id");
        }
        dispatcher.addListener(type, l);
    }

    @Override
    public final void clearHandlers() {
        this.dispatcher.clearHandlers();
    }

    @Override
    public final String getKey() {
        return this.dispatcher.getKey();
    }
}
