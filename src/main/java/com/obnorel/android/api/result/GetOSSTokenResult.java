/*
 * Temporary credentials and a target for an OSS file upload: a key pair, a security token, the
 * endpoint, the bucket and the path to upload under.
 */
package com.obnorel.android.api.result;

/**
 * OSS 上传凭证
 */
public class GetOSSTokenResult {

    /**
     * The snake-case field names match the reply's JSON keys, since no renaming annotation is
     * present.
     */
    private String access_key_id;
    private String access_key_secret;
    private String security_token;
    private String endpoint;
    private String bucket_name;
    private String upload_file_path;

    public String getAccess_key_id() {
        return access_key_id;
    }

    public String getAccess_key_secret() {
        return access_key_secret;
    }

    public String getSecurity_token() {
        return security_token;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getBucket_name() {
        return bucket_name;
    }

    public String getUpload_file_path() {
        return upload_file_path;
    }
}
