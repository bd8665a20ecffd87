// Stand-in for the Tranzzo card payment SDK (evo.tranzzo.android.sdk): no registry serves it. The payment service cannot be
// reached from here: a card is checked and tokenized on the device (a one-off token, which the shop keeps with the card's
// mask), and no card payment goes through.
// The outcome of a tokenize call: d() tells success, i() gives the token, a() the error (the names the code uses).
package evo.tranzzo.android.sdk;

public class TokenizeResult<T> {
    private final T data;
    private final p error;

    private TokenizeResult(T data, p error) {
        this.data = data;
        this.error = error;
    }

    static <T> TokenizeResult<T> succeeded(T data) {
        return new TokenizeResult<>(data, null);
    }

    static <T> TokenizeResult<T> failed(p error) {
        return new TokenizeResult<>(null, error);
    }

    public boolean d() {
        return error == null;
    }

    public T i() {
        return data;
    }

    public p a() {
        return error;
    }
}
