package com.telletia.infra.protocol.dataobjects;

/**
 * Mail message data without fields.
 */
public class MailMessageData extends DataObject  
{
}
