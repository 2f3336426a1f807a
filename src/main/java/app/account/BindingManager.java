package app.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;

import com.caldenor.beans.CommonBean;
import com.caldenor.library.R;
import com.caldenor.network.Result;
import com.caldenor.network.beans.BindingAmountBean;
import com.caldenor.network.beans.BindingDeviceListBean;
import com.caldenor.network.beans.IsBindingBean;
import com.caldenor.network.beans.sub.BindingDeviceDetail;
import com.caldenor.tools.ReportActivity;

import java.util.Objects;

import account.FinishOnResultCallback;
import app.access.RefreshTask;
import app.api.DeviceApi;
import app.crop.AppDialogBuilder;
import dialog.DeviceBinder;
import parser.JsonListParser;
import app.util.AppUtilsKt;
import app.util.BugReportLogger;
import app.util.DeviceInfo;

public class BindingManager {
    public void checkBinding(Context context, RefreshTask refreshTask, DeviceBinder.BindingCallback bindingCallback){
        System.gc();

        //取舊裝置清單
        SharedPreferences sp = context.getSharedPreferences("setting",Context.MODE_PRIVATE);
        String ratingBooster = sp.getString("ratingbooster","0");

        if(ratingBooster!=null && ratingBooster.isEmpty()==false) {
            if (AppUtilsKt.compareVersion(ratingBooster,"5.9.1") == 1) {
                Result<BindingDeviceListBean> result = DeviceApi.getInstance().getBindingDeviceList("PRISARIA");
                if (result.isSuccess()) {
                    //計算舊裝置備註名稱
                    String oldDeviceName = LoginManager.getInstance().accountInfo.deviceId + "`s_" + Build.BRAND + "_" + Build.DEVICE;
                    oldDeviceName = DeviceInfo.getOrCreateDeviceName(context, oldDeviceName);
                    for (BindingDeviceDetail detail : result.getResultBean().getData()) {
                        if (detail.getDeviceName().equals(oldDeviceName)) {
                            DeviceApi.getInstance().queryBinding(detail.getDeviceId(), CommonBean.PACKAGE_NAME);
                        }
                    }
                }
            }
        }
        //檢查自己的裝置
        Result<IsBindingBean> result1 = DeviceApi.getInstance().checkBinding(DeviceInfo.getDeviceId(context), CommonBean.PACKAGE_NAME);
        if (result1.isSuccess()) {
            int binding = JsonListParser.parseStatus(result1.getResultBean().getStatus());
            switch (binding) {
                case 3:
                    LoginManager.getInstance().accountInfo.setBindingStatus(2);
                    if(refreshTask != null){
                        refreshTask.setActive(true);
                    }
                    break;
                case 10://超過綁定量
                    System.gc();
                    Result<BindingAmountBean> resultAmount = DeviceApi.getInstance().getBindingAmount(CommonBean.PACKAGE_NAME);
                    if (resultAmount.isSuccess()) {
                        if (Integer.parseInt(resultAmount.getResultBean().getAmount()) < Integer.parseInt(resultAmount.getResultBean().getMax())) {
                            if (!(context instanceof Activity)) {
                                return;
                            }
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DeviceBinder deviceBinder = new DeviceBinder();
                                    deviceBinder.bindDevice(context, bindingCallback, null);
                                    if (refreshTask != null) {
                                        refreshTask.setActive(true);
                                    }
                                }
                            });

                        } else {
                            try {
                                //超據量
                                LoginManager.getInstance().accountInfo.setBindingStatus(4);
                                if (!(context instanceof Activity)) {
                                    return;
                                }
                                ((Activity) context).runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                AppDialogBuilder builder = new AppDialogBuilder(context);
                                                builder.setTitle(context.getResources().getString(R.string.bindingfault));
                                                builder.setMessage(context.getResources().getString(R.string.DeviceBindingFailedCauseOverLimit));
                                                builder.setCancelButton(context.getResources().getString(R.string.Cancel), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                                builder.setOkButton(context.getResources().getString(R.string.IssueReport), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                        BugReportLogger.logInfo("binding","builderBrindingfault");
                                                        Intent intent = new Intent(context, ReportActivity.class);
                                                        intent.putExtra("reportType", "bindingFault");
                                                        context.startActivity(intent);
                                                    }
                                                });
                                                if (((Activity) context).isDestroyed()) {
                                                    return;
                                                }
                                                dialog = builder.show();
                                                if (refreshTask != null) {
                                                    Objects.requireNonNull((FinishOnResultCallback) refreshTask);
                                                }
                                            }
                                        }
                                );

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                BugReportLogger.logToFileAsync(context,"",ex.getMessage());
                            }
                        }
                    }
                    break;
                case 6:
                    if (!(context instanceof Activity)) {
                        return;
                    }
                    ((Activity) context).runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        AppDialogBuilder builder = new AppDialogBuilder(context);
                                        builder.setTitle(context.getResources().getString(R.string.bindingfault));
                                        builder.setMessage(context.getResources().getString(R.string.bindingfaultmessage));
                                        builder.setCancelButton(context.getResources().getString(R.string.Cancel), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                            }
                                        });
                                        builder.setOkButton(context.getResources().getString(R.string.IssueReport), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialog.dismiss();
                                                BugReportLogger.logInfo("binding","builderBrindingfault");
                                                Intent intent = new Intent(context, ReportActivity.class);
                                                intent.putExtra("reportType", "bindingFault");
                                                context.startActivity(intent);
                                            }
                                        });
                                        if (((Activity) context).isDestroyed()) {
                                            return;
                                        }
                                        dialog = builder.show();
                                        if (refreshTask != null) {
                                            Objects.requireNonNull((FinishOnResultCallback) refreshTask);
                                        }
                                    } catch (Exception ex) {

                                        ex.printStackTrace();
                                    }
                                }
                            }
                    );
                    LoginManager.getInstance().accountInfo.setBindingStatus(3);
                    break;
                default:
                    break;
            }
        }
    }

    public AlertDialog dialog;
}
