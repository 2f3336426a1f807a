/*
 * Gson type token for a list of ReaderSearchListDataBean; its constructor ignores the ServerApi
 * argument.
 */
package app.api;

import com.google.gson.reflect.TypeToken;
import com.caldenor.network.beans.ReaderSearchListDataBean;

import java.util.List;

public class ReaderSearchListType extends TypeToken<List<ReaderSearchListDataBean>> {
    public ReaderSearchListType(ServerApi api) {}
}
