package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolMessage2;

/**
 * Session move to main menu
 */
public class MoveToMainMenu extends DataObject
{
    /**
     * Menu to move to, -1 by default.
     */
    public int menuId = -1;
    /**
     * Menu title.
     */
    public String menuTitle;
    
    
    /**
     * Always replaces the -1 default with aMenuId.
     */
    public MoveToMainMenu(ProtocolMessage2 aClause, int aMenuId, String aMenuTitle)
    {
	super(aClause);
	menuId = aMenuId;
	menuTitle = aMenuTitle;
    }
}
