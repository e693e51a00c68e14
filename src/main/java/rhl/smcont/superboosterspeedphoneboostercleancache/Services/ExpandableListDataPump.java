/*
 * Builds a map from each of the first four categories in the shared junk list to that category's
 * own item list. The map holds the same list objects, not copies. HashMap keeps no order, and
 * since JunkCategory defines no equals, keys match by identity.
 */
package rhl.smcont.superboosterspeedphoneboostercleancache.Services;

import java.util.HashMap;
import java.util.List;

import rhl.smcont.superboosterspeedphoneboostercleancache.SMCNTRSUNDMNCTS_ClearJunk;

public class ExpandableListDataPump {
    public static HashMap<JunkCategory, List<JunkItem>> getData() {
        HashMap<JunkCategory, List<JunkItem>> expandableListDetail = new HashMap<JunkCategory, List<JunkItem>>();

        // The shared list needs at least four entries, or get throws.
        List<JunkItem> list1 = SMCNTRSUNDMNCTS_ClearJunk.junklist.get(0).items;

        List<JunkItem> list2 = SMCNTRSUNDMNCTS_ClearJunk.junklist.get(1).items;

        List<JunkItem> list3 = SMCNTRSUNDMNCTS_ClearJunk.junklist.get(2).items;

        List<JunkItem> list4 = SMCNTRSUNDMNCTS_ClearJunk.junklist.get(3).items;

        expandableListDetail.put(SMCNTRSUNDMNCTS_ClearJunk.junklist.get(0), list1);
        expandableListDetail.put(SMCNTRSUNDMNCTS_ClearJunk.junklist.get(1), list2);
        expandableListDetail.put(SMCNTRSUNDMNCTS_ClearJunk.junklist.get(2), list3);
        expandableListDetail.put(SMCNTRSUNDMNCTS_ClearJunk.junklist.get(3), list4);
        return expandableListDetail;
    }
}
