// Stands in for the Alibaba NUI SDK's AsrResult: the recognition result as the engine's JSON.
package com.alibaba.idst.nui;

public class AsrResult {
    public String asrResult;

    public AsrResult(String asrResult) {
        this.asrResult = asrResult;
    }
}
