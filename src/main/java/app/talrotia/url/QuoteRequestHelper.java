/*
 * Builds quote subscribe and unsubscribe requests for a list of security codes and forwards them
 * to RequestCommand over TCP. Each requested field ID is first replaced by its real ID through
 * AliasFieldMaps, then split into plain fields and "special" fields, which are those that are keys
 * of FormatterConfig's special field map. Special fields are expanded into their component IDs
 * before sending. On removal, the per-code reference counts in LibUiUtils.fieldCountMap are also
 * decremented and emptied levels pruned, so that map is shared state that the send path and the
 * remove path must keep consistent.
 */
package app.talrotia.url;

import android.text.TextUtils;

import app.network.FormatterConfig;

import com.talrotia.library.android.request.RequestCommand;
import com.talrotia.library.android.util.LibUiUtils;
import com.talrotia.library.external.utils.SettingLibHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class QuoteRequestHelper {
    /**
     * When false, incoming IDs skip the alias lookup and are used exactly as given. Nothing in
     * this class changes it.
     */
    private static boolean useAliasMapping = true;

    /**
     * Replaces each special field with the IDs listed for it in the special field map and keeps
     * other fields as they are. For example ["A","B"] with B mapped to ["X","Y"] gives
     * ["A","X","Y"]. Only expanded IDs are checked for duplicates, so a plain field repeated in
     * the input stays repeated. If the special field map is null, every field is skipped and the
     * result is empty.
     */
    public static Vector<String> reformToRealFieldID(List<String> fields) {
        Vector<String> newFields = new Vector();

        for(int i = 0; i < fields.size(); ++i) {
            if (FormatterConfig.getSpecialFieldMap() != null) {
                String[] ftypes = (String[])FormatterConfig.getSpecialFieldMap().get(fields.get(i));
                if (ftypes == null) {
                    newFields.add(fields.get(i));
                } else {
                    for(int j = 0; j < ftypes.length; ++j) {
                        if (!newFields.contains(ftypes[j])) {
                            newFields.add(ftypes[j]);
                        }
                    }
                }
            }
        }

        return newFields;
    }

    /**
     * Does nothing when codes or field IDs are null or empty. Only the first isUS flag is read,
     * and it defaults to false.
     */
    public static void removeQuoteRequest(List<String> codes, String[] fidList, boolean...isUS) {
        if (codes != null && codes.size() != 0 && fidList != null && fidList.length != 0) {
            List<String> reqList = new ArrayList();
            List<String> speList = new ArrayList();
            boolean us = false;
            if (isUS != null && isUS.length > 0) {
                us = isUS[0];
            }

            int j;
            for(j = 0; j < fidList.length; ++j) {
                String fid = fidList[j];
                // Aliases are resolved before the special check, so an alias of a special field is
                // still treated as special.
                if (useAliasMapping && AliasFieldMaps.getAliasRealFieldMap(us).containsKey(fid)) {
                    fid = (String)AliasFieldMaps.getAliasRealFieldMap(us).get(fid);
                }

                if (FormatterConfig.getSpecialFieldMap() != null && FormatterConfig.getSpecialFieldMap().containsKey(fid)) {
                    speList.add(fid);
                } else {
                    reqList.add(fid);
                }
            }

            List newReqList = null;
            if (speList.size() > 0) {
                // Uses this class's expansion, not the LibUiUtils one used when sending. The
                // expanded list is kept because it also drives the count cleanup below.
                newReqList = reformToRealFieldID(speList);
                reqList.addAll(newReqList);
            }

            // The unsubscribe is sent first, and the local counts are adjusted only afterwards.
            RequestCommand.removeQuoteRequestTcp(codes, reqList, us);
            if (speList.size() > 0) {
                Iterator codeIterator = codes.iterator();

                // The outer loop never repeats: it walks every code once and then returns.
                while(true) {
                    while(codeIterator.hasNext()) {
                        String code = (String)codeIterator.next();
                        // fieldCountMap is nested as code, then real field ID, then special field
                        // ID, then reference count.
                        Map<String, Map<String, Integer>> fidMap = (Map)LibUiUtils.fieldCountMap.get(code);
                        if (fidMap != null) {
                            Iterator fidIterator = newReqList.iterator();

                            while(fidIterator.hasNext()) {
                                String fid = (String)fidIterator.next();
                                Map<String, Integer> specialFieldCntMap = (Map)fidMap.get(fid);
                                if (specialFieldCntMap != null) {
                                    Iterator specialFidIterator = speList.iterator();

                                    // Decrease the reference count of each special field, dropping it at zero
                                    while(specialFidIterator.hasNext()) {
                                        String specialFid = (String)specialFidIterator.next();
                                        // A missing count is read as 0, so it drops to -1 and the
                                        // entry is removed instead of going negative. A count of 2
                                        // becomes 1 and is stored, while 1 becomes 0 and is
                                        // removed.
                                        int filedCount = specialFieldCntMap.get(specialFid) == null ? 0 : (Integer)specialFieldCntMap.get(specialFid);
                                        --filedCount;
                                        if (filedCount <= 0) {
                                            specialFieldCntMap.remove(specialFid);
                                        } else {
                                            specialFieldCntMap.put(specialFid, filedCount);
                                        }
                                    }

                                    // Empty levels are pruned from the inside out, first the field
                                    // entry and then the whole code entry.
                                    if (specialFieldCntMap.isEmpty()) {
                                        fidMap.remove(fid);
                                    }
                                }
                            }

                            if (fidMap.isEmpty()) {
                                LibUiUtils.fieldCountMap.remove(code);
                            }
                        }
                    }

                    return;
                }
            }

        }
    }

    /**
     * Runs the same checks and classification as removal, but expands special fields with
     * LibUiUtils.reformToRealFieldID, which also receives the codes.
     */
    public static void sendQuoteRequest(List<String> codes, String[] fieldlist, String updateType, boolean...isUS) {
        if (codes != null && codes.size() != 0 && fieldlist != null && fieldlist.length != 0) {
            List<String> reqList = new ArrayList();
            List<String> speList = new ArrayList();
            boolean us = false;
            if (isUS != null && isUS.length > 0) {
                us = isUS[0];
            }

            int j;
            for(j = 0; j < fieldlist.length; ++j) {
                String fid = fieldlist[j];
                if (useAliasMapping && AliasFieldMaps.getAliasRealFieldMap(us).containsKey(fid)) {
                    fid = (String)AliasFieldMaps.getAliasRealFieldMap(us).get(fid);
                }

                if (FormatterConfig.getSpecialFieldMap() != null && FormatterConfig.getSpecialFieldMap().containsKey(fid)) {
                    speList.add(fid);
                } else {
                    reqList.add(fid);
                }
            }

            if (speList.size() > 0) {
                reqList.addAll(LibUiUtils.reformToRealFieldID(speList, false, codes));
            }

            RequestCommand.sendQuoteRequestTcp(codes, reqList, updateType, us);
        }
    }

    public static void sendQuoteRequest(List<String> codes, String[] fieldlist, boolean...isUS) {
        // Picks update type "2" when the library setting equals SettingLibHelper.SS and "1"
        // otherwise. That check runs on every call.
        sendQuoteRequest(codes, fieldlist, SettingLibHelper.updateType == SettingLibHelper.SS ? "2" : "1", isUS);
    }

    public static void sendQuoteRequest(String code, String[] fieldlist, String updateType, boolean...isUS) {
        // A null or empty code is ignored, so nothing is sent.
        if (!TextUtils.isEmpty(code)) {
            List<String> codes = new ArrayList();
            codes.add(code);
            sendQuoteRequest(codes, fieldlist, updateType, isUS);
        }
    }

    public static void sendQuoteRequest(String code, String[] fieldlist, boolean...isUS) {
        sendQuoteRequest(code, fieldlist, SettingLibHelper.updateType == SettingLibHelper.SS ? "2" : "1", isUS);
    }

    public static void removeQuoteRequest(String code, String[] fieldlist, boolean...isUS) {
        // Wraps a single code in a list so the count cleanup runs exactly as it does for lists.
        if (!TextUtils.isEmpty(code)) {
            List<String> codes = new ArrayList();
            codes.add(code);
            removeQuoteRequest(codes, fieldlist, isUS);
        }
    }
}
