/*
 * Immutable error result with a code, a message and a payload. BaseActivity.onErrorCode shows only
 * the message, as a toast.
 */
package unnamed;

public class ErrorResponse {
    private final int code;
    private final String msg;
    private final Object data;

    public ErrorResponse(int code, String msg, Object data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() { return code; }

    public String getMsg() { return msg; }

    public Object getData() { return data; }
}
