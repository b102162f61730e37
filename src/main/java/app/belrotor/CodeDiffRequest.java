package app.belrotor;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * common class for retrieveing different quote list and send different request to server
 */


public abstract class CodeDiffRequest {
    /**
     * Subclasses send and remove their requests through sendRequest and removeRequest.
     */
    public Handler    handler;
    public boolean loading;
    public      String      sortCode;
    public boolean streaming;
    public List    requestCodes = new ArrayList();

    public abstract void sendRequest(int requestType, Handler handler, String prefixCode ,final boolean forPortfolio);

    /**
     * for comparing the code whether is different then send different request to server
     *
     * @param curcodes old code
     * @param lmcodes  new code
     * @return String list for saving the different code
     */
    public List<String>[] checkCodes(List<String> curcodes, List<String> lmcodes) {
        // Works on copies, so the caller's lists are not changed. Membership uses List.contains,
        // so the comparison is O(n·m).
        List<String> list1 = new ArrayList<>();
        List<String> list2 = new ArrayList<>();
        list1.addAll(curcodes);
        list2.addAll(lmcodes);

        List<String> resultl1 = new ArrayList<>();
        List<String> resultl2 = new ArrayList<>();


        for(String code1:list1){
            if(!list2.contains(code1)){
                resultl1.add(code1);
            }
        }

        for(String code2:list2){
            if(!list1.contains(code2)){
                resultl2.add(code2);
            }
        }

        // Index 0 holds the codes only in curcodes, index 1 the codes only in lmcodes. Duplicates
        // are kept. For example, [A,B] and [B,C] give [[A],[C]].
        return new ArrayList[]{new ArrayList<>(resultl1),new ArrayList<>(resultl2)};
    }

    public abstract void removeRequest();
}
