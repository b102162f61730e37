/*
 * Builds one comma-separated line: header text and chars go in as is, each int or String gets a
 * leading comma, so appendHeader("A"), append(1), append(null) yields "A,1,".
 */
package app.talrotia.widget;

public class CsvBuilder {
    private final StringBuilder line = new StringBuilder();

    public void append(char value) {
        this.line.append(value);
    }

    public void appendHeader(String header) {
        this.line.append(header);
    }

    @Override
    public String toString() {
        return this.line.toString();
    }

    public void append(int value) {
        this.line.append("," + String.valueOf(value));
    }

    public void append(String value) {
        if (value == null) {
            value = "";
        }
        this.line.append("," + value);
    }
}
