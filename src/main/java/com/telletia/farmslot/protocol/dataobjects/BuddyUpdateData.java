/*
 * Declares a data object type that adds no fields or behaviour to DataObject.
 */
package com.telletia.farmslot.protocol.dataobjects;

import com.telletia.infra.protocol.dataobjects.DataObject;

public class BuddyUpdateData extends DataObject
{

}
