/*
 * Abstract factory whose subclasses report a type number and can override how controllers are
 * built. By default it wraps the given back button in a new BackButtonLayout and the given
 * activity in a new OpeningScreen.
 */
package alnovio;

import com.telletia.infra.activities.OpeningGenActivity;
import com.telletia.infra.ui.components.backbutton.BackButton;

public abstract class ComponentFactory {

    public ComponentFactory() {

    }
    public abstract int getType();
    public  BackButtonLayout createBackButtonController(BackButton backButton){
        return new BackButtonLayout(backButton);
    }

    public OpeningScreen createActivityController(OpeningGenActivity activity){
        return new OpeningScreen(activity);
    }

}
