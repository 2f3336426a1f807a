// Obfuscated name of androidx.lifecycle.MutableLiveData (getValue d, postValue i, setValue k), as called from the app's decompiled code.
package androidx.lifecycle;

public class s_2<T> extends MutableLiveData<T> {
    public s_2() {
        super();
    }

    public s_2(T value) {
        super(value);
    }

    /** LiveData.getValue(). */
    public T d() {
        return getValue();
    }

    /** MutableLiveData.postValue(T). */
    public void i(T value) {
        postValue(value);
    }

    /** MutableLiveData.setValue(T). */
    public void k(T value) {
        setValue(value);
    }
}
