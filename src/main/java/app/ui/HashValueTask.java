/*
 * Makes two blocking form-encoded POSTs for the account's user id, so it runs on a worker thread,
 * as DigestCallback does. The first asks getHashValue for the user id, the second asks
 * getdigestdocumentvalue for the user id and digest id; each reply is parsed into a HashUserIdBean
 * through the digest API's parser.
 */
package app.ui;

import app.account.LoginManager;
import app.api.ApiBase;
import app.api.DigestApi;
import app.common.MapFactory;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.beans.HashUserIdBean;

import java.util.HashMap;
import java.util.Objects;

public class HashValueTask implements Runnable {
    public final DigestContentFragment fragment;
    public final String digestId;

    public HashValueTask(DigestContentFragment fragment, String digestId) {
        this.fragment = fragment;
        this.digestId = digestId;
    }

    @Override
    public void run() {
        DigestContentFragment fragment1 = this.fragment;
        ApiBase digestApi1 = DigestApi.getInstance();
        // The user id is read from the shared LoginManager account, not from the fragment.
        String userId = LoginManager.getInstance().accountInfo.userId;
        Objects.requireNonNull(digestApi1);
        // The first request needs a non-empty user id, and its reply is parsed only when it is not
        // the empty string.
        if (!userId.equals("")) {
            String url = "https://" + ApiBase.baseUrl + "/api/mobile/digest/1.0/getHashValue";
            HashMap<String, String> params = new HashMap<>();
            params.put("userId", userId);
            String response = NetworkClient.doPostMap(url, params, "", "application/x-www-form-urlencoded;charset=UTF-8");
            if (!response.equals("")) {
                HashUserIdBean hashBean = digestApi1.parser.parser(response, HashUserIdBean.class);
                if (hashBean != null) {
                    hashBean.getHashUserId();
                }
            }
        }
        Objects.requireNonNull(fragment1);
        DigestContentFragment fragment2 = this.fragment;
        ApiBase digestApi2 = DigestApi.getInstance();
        String userId2 = LoginManager.getInstance().accountInfo.userId;
        String digestId = this.digestId;
        Objects.requireNonNull(digestApi2);
        // The second request needs both ids non-empty; its reply goes to the parser without the
        // empty-string check used above.
        if (!userId2.equals("") && !digestId.equals("")) {
            String documentUrl = "https://" + ApiBase.baseUrl + "/api/mobile/digest/1.0/getdigestdocumentvalue";
            String service = NetworkClient.doPostMap(documentUrl, MapFactory.create("userId", userId2, "digestId", digestId), "", "application/x-www-form-urlencoded;charset=UTF-8");
            HashUserIdBean hashUserIdBean = digestApi2.parser.parser(service, HashUserIdBean.class);
            if (hashUserIdBean != null && !hashUserIdBean.getDigestId().equals("")) {
                String str = ApiBase.baseUrl;
                hashUserIdBean.getDigestId();
            }
        }
        Objects.requireNonNull(fragment2);
    }
}
