/*
 * Reads a buddy update from a protocol message: the buddy's id, two integer lists and an action
 * status, all looked up by keys that start with the given header. Each list is read as a count
 * followed by that many numbered entries.
 */
package com.telletia.infra.protocol.dataobjects;

import alnovio.ProtocolException;
import alnovio.ProtocolMessage;
import alnovio.ProtocolMessage2;

public class BuddyUpdateData extends DataObject {

    public String buddyId;
    public int[] fromList;
    public int[] toList;
    public int actionStatus;

    public BuddyUpdateData(ProtocolMessage protocolMessage, String header, ProtocolMessage2 protocolMessage2) throws ProtocolException {
        super(protocolMessage2);

        this.buddyId = protocolMessage.getRawString(header + "BuddyId", true);

        // For each list, the count sits at "<header>FromList.~Count", but the items sit at
        // "<header>FromList0", "<header>FromList1" and so on, with no dot before the index. A
        // count of 2 gives a two-element array filled from those two keys.
        String subHeader = header + "FromList";
        int count = protocolMessage.getInt(subHeader + ".~Count", true);
        fromList = new int[count];
        for (int i = 0; i < fromList.length; i++) {
            fromList[i] = protocolMessage.getInt(subHeader + i, true);
        }

        subHeader = header + "ToList";
        count = protocolMessage.getInt(subHeader + ".~Count", true);
        this.toList = new int[count];
        for (int i = 0; i < toList.length; i++) {
            toList[i] = protocolMessage.getInt(subHeader + i, true);
        }

        // Read after both lists, under the same header.
        actionStatus = protocolMessage.getInt(header + "ActionStatus", false);
    }
}
