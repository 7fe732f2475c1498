/*
 * Describes a button action: an ActionType parsed from a protocol message or a name, plus an
 * optional first parameter. createHandler turns these into a BooleanTask for a given activity. A
 * fixed handler, when set, is returned regardless of the action type. Otherwise the type's ordinal
 * goes through a lazily built table to a case number that picks the task class, but only while
 * actionState is 1, which parseActionType sets on a match. Subclasses supply screen handlers and
 * custom execute behaviour.
 */
package com.telletia.infra.protocol.dataobjects;

import com.telletia.infra.activities.AppGenActivity;
import com.telletia.infra.application.AppGenManager;

import alnovio.ActionLaunchTask;
import alnovio.ActionType;
import alnovio.BooleanTask;
import alnovio.CloseActivityAction;
import alnovio.CloseAction2;
import alnovio.InAppLinkAction;
import alnovio.LinkLaunchTask;
import alnovio.OpenLinkAction2;
import alnovio.PopUpTask;
import alnovio.PopupAction;
import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;
import alnovio.ProtocolMessageType;
import alnovio.ShowPopupAction;
import alnovio.WirelessSettingsAction;

public abstract class ActionGenData extends DataObject {
    // maps ActionType ordinals to the case numbers used in createHandler
    private static int[] actionTypeSwitchMap;
    /**
     * Null after the no-arg or fixed-handler constructors, and after parsing an unrecognised name.
     */
    public final Enum actionType;
    /**
     * For Screen actions this is a screen id, optionally followed by '|'-separated extra
     * parameters, e.g. "12|a|b".
     */
    public String firstParam;
    protected int actionState; // 1 once a known action type has been set
    /**
     * When non-null, createHandler returns it without looking at actionType.
     */
    private BooleanTask fixedHandler;

    /**
     * Built on first use and cached in the static field. Each entry is guarded against
     * NoSuchFieldError, so a constant absent from the enum simply leaves no entry.
     */
    private static int[] getActionTypeSwitchMap() {
        int[] arrn = actionTypeSwitchMap;
        if (arrn != null) {
            return arrn;
        }
        // Sized to the enum so every ordinal indexes safely; constants not assigned below keep 0,
        // which createHandler's switch sends to default.
        arrn = new int[ActionType.values().length];
        try {
            arrn[ActionType.Close.ordinal()] = 1;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            arrn[ActionType.CloseScreen.ordinal()] = 2;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            arrn[ActionType.Exit.ordinal()] = 3;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            arrn[ActionType.FacebookPost.ordinal()] = 12;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            arrn[ActionType.InAppHelpLink.ordinal()] = 4;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            arrn[ActionType.InAppLink.ordinal()] = 5;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            arrn[ActionType.Link.ordinal()] = 6;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            arrn[ActionType.LinkExit.ordinal()] = 7;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            arrn[ActionType.Notify.ordinal()] = 8;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            arrn[ActionType.Popup.ordinal()] = 11;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            arrn[ActionType.Screen.ordinal()] = 9;
        } catch (final NoSuchFieldError ignored) {
        }
        try {
            arrn[ActionType.Settings.ordinal()] = 10;
        } catch (final NoSuchFieldError ignored) {
        }
        ActionGenData.actionTypeSwitchMap = arrn;
        return ActionGenData.actionTypeSwitchMap;
    }

    /**
     * Leaves actionType null and actionState 0, so createHandler returns NO_OP.
     */
    public ActionGenData() {
        actionType = null;
    }

    /**
     * Takes the enum and state as given; any state other than 1 makes createHandler return null
     * for this action.
     */
    public ActionGenData(final Enum actionType, final int actionState) {
        super(new ProtocolMessage2(ProtocolMessageType.BUTTON));
        if (actionType == null) {
            throw new IllegalArgumentException("actionType must not be null");
        }

        this.actionType = actionType;
        this.actionState = actionState;
    }

    /**
     * The Action key is required; an unknown name leaves actionType null and actionState 0. Param1
     * is optional and defaults to null.
     */
    public ActionGenData(final ProtocolMessage msg, final String keyPrefix) throws ProtocolException {
        super(new ProtocolMessage2(ProtocolMessageType.BUTTON), (byte) 0);

        actionType = parseActionType(msg.getRawString(keyPrefix + "Action", true));
        firstParam = msg.getString(keyPrefix + "Param1", false, null);
    }

    /**
     * A null handler is replaced by NO_OP, so createHandler never returns null for an instance
     * built here.
     */
    public ActionGenData(final BooleanTask handler, final String firstParam) {
        super(new ProtocolMessage2(ProtocolMessageType.BUTTON));

        fixedHandler = (handler == null) ? BooleanTask.NO_OP : handler;
        this.firstParam = firstParam;
        actionType = null;
    }

    /**
     * A null name defaults to a Link action with actionState 1; an unrecognised name leaves
     * actionType null.
     */
    public ActionGenData(final String actionName, final String firstParam) {
        super(new ProtocolMessage2(ProtocolMessageType.BUTTON));
        if (actionName != null) {
            actionType = parseActionType(actionName);
        } else {
        	actionType = ActionType.Link;
        	actionState = 1;
        }
        this.firstParam = firstParam;
    }

    @SuppressWarnings("incomplete-switch")
    public BooleanTask createHandler(final AppGenActivity uiParent) {
        BooleanTask handler = null;
        if (fixedHandler != null) {
            handler = fixedHandler;
        } else if (actionType == null) {
            handler = BooleanTask.NO_OP;
        } else {
            // Without state 1 no case runs and the method returns null, unlike a null type, which
            // yields NO_OP.
            if (actionState == 1) {
                switch (getActionTypeSwitchMap()[((ActionType) actionType).ordinal()]) {
                    case 2:
                        handler = new CloseActivityAction(this, uiParent);
                        break;
                    case 3:
                        handler = new CloseAction2(this, uiParent);
                        break;
                    case 4:
                        handler = new PopupAction(this, uiParent);
                        break;
                    case 5:
                        handler = new ShowPopupAction(this, uiParent);
                        break;
                    case 6:
                        handler = new LinkLaunchTask(this, uiParent);
                        break;
                    case 7:
                        handler = new OpenLinkAction2(this, uiParent);
                        break;
                    case 8:
                        handler = new InAppLinkAction(this);
                        break;
                    case 9:
                        // A Screen action with no parameter does nothing and skips the statistics
                        // log below.
                        if (firstParam == null) {
                            handler = BooleanTask.NO_OP;
                            break;
                        }
                        // E.g. "12|a|b" gives screen id 12 and params {"a","b"}; "12|" splits to
                        // just "12", so params stays null. A non-numeric id throws
                        // NumberFormatException.
                        if (firstParam.contains("|")) {
                            final String[] arrStr_split = firstParam.split("\\|");
                            final int screen_id = Integer.parseInt(arrStr_split[0]);
                            String[] additionalParam = null;
                            if (arrStr_split.length > 1) {
                                additionalParam = new String[arrStr_split.length - 1];
                                System.arraycopy(arrStr_split, 1, additionalParam, 0, additionalParam.length);
                            }
                            handler = createScreenHandler(uiParent, screen_id, additionalParam);
                        } else {
                            // Without '|', the whole parameter is the screen id and the varargs
                            // array is empty.
                            handler = createScreenHandler(uiParent, Integer.parseInt(firstParam));
                        }
                        // The stat name uses the raw parameter, so "12|a" logs ACTION_SCREEN_12|a.
                        AppGenManager.getInstance().logStat(uiParent, "ACTION_SCREEN_" + firstParam);
                        break;
                    case 10:
                        handler = new WirelessSettingsAction(this, uiParent);
                        break;
                    case 11:
                        handler = new PopUpTask(this, uiParent);
                        break;
                    case 12:
                        handler = new ActionLaunchTask(this, uiParent);
                        break;
                    default:
                        handler = BooleanTask.NO_OP;
                }
            }
        }
        return handler;
    }

    /**
     * Creates the handler for the given screen id; the base implementation
     * returns null and subclasses override it.
     */
    public BooleanTask createScreenHandler(final AppGenActivity uiParent, int screenId, String... params) {
        return null;
    }

    /** Does nothing by default; subclasses override it. */
    public void execute(final AppGenActivity uiParent) {
    }

    /**
     * Matching is exact and case-sensitive. A match sets actionState to 1; no match leaves it as it
     * was.
     */
    public Enum parseActionType(final String actionType) {
        Enum actionType2 = null;
        // A null name skips every comparison and returns null without touching actionState.
        if (actionType != null) {
            if (actionType.equals("Close")) {
                actionType2 = ActionType.Close;
            } else if (actionType.equals("Link")) {
                actionType2 = ActionType.Link;
            } else if (actionType.equals("LinkExit")) {
                actionType2 = ActionType.LinkExit;
            } else if (actionType.equals("InAppLink")) {
                actionType2 = ActionType.InAppLink;
            } else if (actionType.equals("InAppHelpLink")) {
                actionType2 = ActionType.InAppHelpLink;
            } else if (actionType.equals("Screen")) {
                actionType2 = ActionType.Screen;
            } else if (actionType.equals("Exit")) {
                actionType2 = ActionType.Exit;
            } else if (actionType.equals("Notify")) {
                actionType2 = ActionType.Notify;
            } else if (actionType.equals("CloseScreen")) {
                actionType2 = ActionType.CloseScreen;
            } else if (actionType.equals("Popup")) {
                actionType2 = ActionType.Popup;
            } else if (actionType.equals("FacebookPost")) {
                actionType2 = ActionType.FacebookPost;
            } else if (actionType.equals("Settings")) {
                actionType2 = ActionType.Settings;
            }
        }

        if (actionType2 != null) {
            actionState = 1;
        }
        return actionType2;
    }
}
