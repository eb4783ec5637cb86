package com.sun.mail.imap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.mail.Message;

import com.sun.mail.imap.protocol.MessageSet;

/**
 * This class provides a collection of static convenience methods
 * for IMAP Messages.
 * </p>
 * Many of these methods take an Array of Messages as an argument.
 */
public final class MessageRanges {

    /**
     * Compute the ranges for all the Messages that have been selected
     * by the filter.
     *
     * @param	msgs	Array of Messages
     * @param	filter  a Message Filter
     * @return      compressed range array, or null if empty
     */
    public static MessageSet[]
    toMessageSet(Message[] msgs, Filter filter) {
		// Holds one MessageSet per contiguous run of included message numbers.
		List ranges = new ArrayList<MessageSet>(1);
	
		for(int i = 0; i < msgs.length; i++) {
		    // Every element must be an IMAPMessage; any other Message type throws ClassCastException here.
		    IMAPMessage m = (IMAPMessage)msgs[i];
		    if (m.isExpunged())
				continue;
		    int lastn, n;
		    // lastn marks the end of the current run and n the number being tested; both start at
		    // this message's number.
		    lastn = n = m.getSequenceNumber();
		    // A non-null filter must also be a Utility.Condition, or this cast throws.
		    if (filter != null && !((Utility.Condition) filter).test(m)) {
				continue;
		    }
		    MessageSet range = new MessageSet();
		    range.start = n;
	
		    // got first message to include
	
		    while(++i < msgs.length) {
				// Expunged or filtered-out messages are skipped without ending the run, so 3, (5
				// expunged), 4 would still extend the run if numbers stayed consecutive.
				m = (IMAPMessage)msgs[i];
				if (m.isExpunged())
			    	continue;
				n = m.getSequenceNumber();
				if (filter != null && !((Utility.Condition) filter).test(m)) {
				    continue;
				}
	
				// A gap ends the run. Stepping i back lets the outer loop's i++ revisit this
				// message as the start of the next run. For example, numbers 3,4,5,8 give ranges
				// 3-5 and 8-8.
				if (n != lastn + 1) {
				    // end of contiguous run
				    --i;
				    break;
				}
				lastn = n;
			}
	
			// already skipped over non-matching messages
			range.end = lastn;
			ranges.add(range);
		}
	
		// Callers get null rather than an empty array when nothing qualifies.
		if (ranges.isEmpty())
		    return null;
	
		return (MessageSet[])ranges.toArray(new MessageSet[ranges.size()]);
    }

    /**
     * Compute the ranges for all the Messages that have been selected
     * by the filter.  The messages will be sorted, so the messages don't
     * have to be in order.
     *
     * @param msgs a Message array
     * @param filter a Message Filter
     * @see #toMessageSet
     * @return compressed range array, or null if empty
     */
    public static MessageSet[]
    toMessageSetSorted(Message[] msgs, Filter filter) {
	// Sorting a clone leaves the caller's array in its original order. The list is ascending by
	// message number, which toMessageSet needs to detect runs.
	msgs = msgs.clone();
	Arrays.sort(msgs, new Comparator() {
		public int compare(Object o1, Object o2) {
		    Message m1 = (Message)o1;
		    Message m2 = (Message)o2;
		    return m1.getMessageNumber() - m2.getMessageNumber();
		}
	    });
	return toMessageSet(msgs, filter);
    }

    /**
     * Filter used to select Messages.
     */
    public interface Filter {}
}
