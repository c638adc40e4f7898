package com.veldavio.common.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.databind.JsonNode;

/**
 * The outcome of a call that answers with the {resultStatus, resultData, errorMessage} envelope.
 * Services either fill it by hand or map the whole envelope onto it with JsonUtil.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonResult {

    @JsonProperty("resultStatus")
    private boolean success;
    private String errorMessage;
    /** The payload as text; a JSON object or array is kept as its JSON text. */
    private String resultData;

    @JsonProperty("resultStatus")
    public boolean isSuccess() {
        return success;
    }

    @JsonProperty("resultStatus")
    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getResultData() {
        return resultData;
    }

    public void setResultData(String resultData) {
        this.resultData = resultData;
    }

    @JsonSetter("resultData")
    void setResultDataNode(JsonNode node) {
        this.resultData = node == null || node.isNull() ? null : node.isValueNode() ? node.asText() : node.toString();
    }
}
