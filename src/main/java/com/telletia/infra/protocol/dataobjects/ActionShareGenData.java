/*
 * Holds a wall-post share action. The base constructor parses the action type and Param1. Each
 * share field is then copied into PostParams under its post parameter name, and execute hands
 * those parameters to the local database's postToFacebookWall for the given activity.
 */
package com.telletia.infra.protocol.dataobjects;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;

import alnovio.PostParams;
import alnovio.ProtocolException;
import alnovio.ProtocolMessage;

public class ActionShareGenData extends ActionGenData {
    private PostParams shareParams;

    /**
     * Leaves shareParams null and actionType null, so execute passes null parameters on.
     */
    public ActionShareGenData() {
    }

    public ActionShareGenData(final ProtocolMessage msg, final String keyPrefix) throws ProtocolException {
        super(msg, keyPrefix);

        shareParams = new PostParams();

        // Every share field is optional and is stored under a renamed key, e.g. RedirectUrl
        // becomes redirect_uri.
        shareParams.setParam("message", msg.getRawString(keyPrefix + "Message", false));
        shareParams.setParam("name", msg.getRawString(keyPrefix + "Name", false));
        shareParams.setParam("caption", msg.getRawString(keyPrefix + "Caption", false));
        shareParams.setParam("link", msg.getRawString(keyPrefix + "Link", false));
        shareParams.setParam("description", msg.getRawString(keyPrefix + "Description", false));
        shareParams.setParam("picture", msg.getRawString(keyPrefix + "Picture", false));
        shareParams.setParam("source", msg.getRawString(keyPrefix + "Source", false));
        shareParams.setParam("redirect_uri", msg.getRawString(keyPrefix + "RedirectUrl", false));
        // IsAutomatic is the only field with a default, the string "true", when its key is absent.
        shareParams.setParam("is_automatic", msg.getString(keyPrefix + "IsAutomatic", false, "true"));
        shareParams.setParam("target_id", msg.getRawString(keyPrefix + "TargetId", false));
    }

    @Override
    public final void execute(final AppGenActivity uiParent) {
        AppGenManager.getInstance().getLocalDb().postToFacebookWall(uiParent, shareParams);
    }
}
