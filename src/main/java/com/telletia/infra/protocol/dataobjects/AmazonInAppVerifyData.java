/*
 * Declares a data object with no fields or behaviour beyond those of DataObject.
 */
package com.telletia.infra.protocol.dataobjects;

public class AmazonInAppVerifyData extends DataObject {
}
