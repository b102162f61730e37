/*
 * Overrides formatData to read only the first struct of a StructList and split its value on '|'
 * into the Memo's string array. code and period are not stored, and formatString and formatList
 * return null.
 */
package app.formatter;

import app.talrotia.model.Memo;
import app.talrotia.model.StructList;

import java.util.List;

public class MemoFormatter extends BaseFormatter {

	private MemoFormatter() {

	}

	private static MemoFormatter instance;

	public static MemoFormatter getInstance() {
		if (instance == null) {
			instance = new MemoFormatter();
		}
		return instance;
	}



	@Override
	public Object formatData(String code, String period, Object tempResult) {
		if (tempResult == null)
			return null;
		StructList structList = (StructList) tempResult;
		// Only struct 0 is read; any later FieldValue entries are ignored.
		String dataString= structList.getStruct(0).getValue();

        // A blank value returns null instead of an empty Memo.
        if(dataString.trim().equals("")){
            return null;
        }
        String[] datas = dataString.split("\\|");
        Memo memo = new Memo();
        memo.setMemo(datas);

		return memo;
	}

	@Override
	public Object formatString(String result) {
		return null;
	}



	@Override
	public Object formatList(List resultList) {
		return null;
	}
}
