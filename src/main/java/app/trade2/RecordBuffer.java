package app.trade2;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds an untyped ArrayList that starts empty.
 */
public class RecordBuffer {
    List records;
	
	public RecordBuffer()
	{
		this.records = new ArrayList();
	}
}
