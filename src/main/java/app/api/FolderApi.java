/*
 * Wraps the folder endpoints: creating a folder, adding a product to a folder and listing folders,
 * each authorised by validTime and token appended to the query by hand. The two write calls POST
 * with an empty map and body and return the raw response string, while listFolders sends a GET and
 * parses the reply into a FolderListBean inside a Result. Two lazily created shared instances
 * exist, built with 0 and 1.
 */
package app.api;

import com.caldenor.beans.CommonBean;
import com.caldenor.network.NetworkClient;
import com.caldenor.network.Result;
import com.caldenor.network.beans.sub.FolderListBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class FolderApi extends ApiBase {
	public static FolderApi instance;
	public static FolderApi umobileInstance;

	public static FolderApi getInstance() {
		if (instance == null) {
			instance = new FolderApi(0);
		}
		return instance;
	}

	public static FolderApi getUmobileInstance() {
		if (umobileInstance == null) {
			umobileInstance = new FolderApi(1);
		}
		return umobileInstance;
	}

	// 参数不影响请求
	public FolderApi(int _product) {
	}

	public String addFolder(ArrayList<String> mags, String folderName) {
		String url = "https://" + baseUrl + "/api/mobile/folder/1.0/add";

		try {
			// The name is URL-encoded so spaces or & in it cannot split the query; UTF-8 is a
			// charset every Java platform must support, so the catch is not expected to run.
			url = url + "?name="+ URLEncoder.encode(folderName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		url = url + "&validTime=" + CommonBean.getValidTime();
		url = url + "&token=" + CommonBean.getToken();

		HashMap<String, String> params = new HashMap<>();
		String connResponce = NetworkClient.doPostMap(url, params, "", "application/x-www-form-urlencoded;charset=UTF-8");

		return connResponce;
	}

	public String addPublicationToFolder(String productId, String folderId) {
		String url = ("https://" + baseUrl + "/api/mobile/folder/1.0/addPublication/{folderId}").replace("{folderId}", folderId);

		// productId goes in unencoded under the query name productIds, and folderId is placed into
		// the path as given.
		url = url + "?productIds="+productId;
		url = url + "&validTime=" + CommonBean.getValidTime();
		url = url + "&token=" + CommonBean.getToken();

		HashMap<String, String> params = new HashMap<>();
		String conn_responce = NetworkClient.doPostMap(url, params,
				"", "application/x-www-form-urlencoded;charset=UTF-8");
		
		return conn_responce;
	}

	public Result<FolderListBean> listFolders() {
		Result<FolderListBean> result = new Result<>();
		try {
			String url = "https://" + baseUrl + "/api/mobile/folder/1.0/list";
			
			url = url + "?validTime="+String.valueOf(CommonBean.getValidTime());

			url += "&token=";
			url += CommonBean.getToken();

			String connResponce = NetworkClient.doGet(url,  false);
			FolderListBean newBean = SharedJsonParser.parser(connResponce, FolderListBean.class);

			if (newBean != null) {
				result.setSuccess(true);
				result.setResultBean(newBean);
			}
			else {
				result.setSuccess(false);
				result.setResultBean(null);
			}
		}
		catch (Exception ex){
			ex.printStackTrace();
		}
		
		return result;
	}
}
