/*
 * Supplies the two drawables ComposeMessageDialog asks for: createSendDrawable and
 * buildMessageTypeMap each return a new pressed-state StateBitmapDrawable built with the same
 * arguments.
 */
package alnovio;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.protocol.dataobjects.PlayerInfoData;

public final class PlayerInfoButton extends ComposeMessageDialog
{
    public PlayerInfoButton(AppGenActivity activity)
    {
        super(activity);
    }

    public PlayerInfoButton(AppGenActivity activity, PlayerInfoData data)
    {
        super(activity, data);
    }

    @Override
    protected final StateBitmapDrawable createSendDrawable()
    {
        return new StateBitmapDrawable(StateType.PRESSED, 23, 22, true);
    }

    @Override
    protected final StateBitmapDrawable buildMessageTypeMap()
    {
        return new StateBitmapDrawable(StateType.PRESSED, 23, 22, true);
    }
}
