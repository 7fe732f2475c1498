/*
 * Data object with no fields or constructors of its own.
 */
package com.telletia.infra.protocol.dataobjects;

public class DragonWidgetData extends DataObject {
}
