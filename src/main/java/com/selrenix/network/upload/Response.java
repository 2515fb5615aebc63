/*
 * Extends the upload Information with the server's reply: body text, error text, status code and a
 * cache flag. Each setter, including the inherited ones, returns Response, so a chain keeps the
 * subclass type whichever setter starts it.
 */
package com.selrenix.network.upload;

public class Response extends Information {
    protected String response;
    protected String errorResponse;
    protected int code;
    protected boolean isCache;

    public boolean isCache() {
        return isCache;
    }

    Response setCache(boolean cache) {
        isCache = cache;
        return this;
    }

    /**
     * Package-private, so only code in this package creates responses.
     */
    Response() {
    }

    public String getResponse() {
        return response;
    }

    Response setResponse(String response) {
        this.response = response;
        return this;
    }

    public String getErrorResponse() {
        return errorResponse;
    }

    Response setErrorResponse(String errorResponse) {
        this.errorResponse = errorResponse;
        return this;
    }

    public int getCode() {
        return code;
    }

    Response setCode(int code) {
        this.code = code;
        return this;
    }

    /**
     * Codes 200 through 399 count as success: 302 passes, while 404 and the default 0 fail.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 400;
    }

    @Override
    Response setTag(String tag) {
        // The cast cannot fail because the parent setter returns this object, which is a Response.
        return (Response) super.setTag(tag);
    }

    @Override
    Response setFileId(int fileId) {
        return (Response) super.setFileId(fileId);
    }

    @Override
    Response setFilePath(String filePath) {
        return (Response) super.setFilePath(filePath);
    }

    @Override
    public String toString() {
        return "Response{" +
                "response='" + response + '\'' +
                ", errorResponse='" + errorResponse + '\'' +
                ", code=" + code +
                ", isCache=" + isCache +
                ", tag='" + tag + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileId=" + fileId +
                '}';
    }

}
