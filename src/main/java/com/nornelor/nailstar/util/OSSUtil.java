package com.nornelor.nailstar.util;

import com.veldavio.common.exception.NoNetworkException;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.NailStarApplication;

/**
 * Uploads files to the picture bucket on Aliyun OSS. The callback gets the object key; the
 * callers build the picture's URL from it. When the system property "nailstar.server" is set,
 * the uploads go to that origin instead, path style (origin/bucket/key).
 */
public class OSSUtil {

    private static final String ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";
    private static final String BUCKET_NAME = "nailstar-picture";
    private static final String ACCESS_KEY_ID = "YOUR_OSS_ACCESS_KEY_ID";
    private static final String ACCESS_KEY_SECRET = "YOUR_OSS_ACCESS_KEY_SECRET";

    private static OSS oss;

    private static synchronized OSS getOSS() {
        if (oss == null) {
            String server = System.getProperty("nailstar.server");
            ClientConfiguration configuration = new ClientConfiguration();
            if (!StringUtil.isEmpty(server)) {
                configuration.setPathStyleAccessEnable(true);
            }
            OSSCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(ACCESS_KEY_ID, ACCESS_KEY_SECRET);
            oss = new OSSClient(NailStarApplication.getApplication(),
                    StringUtil.isEmpty(server) ? ENDPOINT : server, credentialProvider, configuration);
        }
        return oss;
    }

    /**
     * Uploads the file in parts under the given object key.
     */
    public static void resumableUploadFile(String filePath, String objectKey,
                                           OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult> callback) throws NoNetworkException {
        if (!NetUtil.isNetworkAvailable()) {
            throw new NoNetworkException("当前无可用网络连接, 请检查网络设置", null);
        }
        ResumableUploadRequest request = new ResumableUploadRequest(BUCKET_NAME, objectKey, filePath);
        getOSS().asyncResumableUpload(request, callback);
    }

    /**
     * Uploads the file in one request under the given object key.
     */
    public static void uploadFile(String filePath, String objectKey,
                                  OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        PutObjectRequest request = new PutObjectRequest(BUCKET_NAME, objectKey, filePath);
        getOSS().asyncPutObject(request, callback);
    }
}
