/*
 * Fetches the reader's contract id from the vibo service as raw text, with no token added.
 */
package app.api;

import com.caldenor.network.NetworkClient;

public class ViboApi extends ApiBase {
    public static ViboApi instance;

    public static ViboApi getInstance() {
        if (instance == null) {
            instance = new ViboApi();
        }
        return instance;
    }

    /**
     * 取得讀者的合同編號
     *
     * @return String
     */
    public String getContractId() {
        String url = "https://" + baseUrl + "/api/mobile/vibo/1.0/contract-id";
        // The response string is returned without parsing.
        String response = NetworkClient.doGet(url, false);
        return response;
    }
}
