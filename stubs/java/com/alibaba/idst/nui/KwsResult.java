// Stands in for the Alibaba NUI SDK's KwsResult (wake-word results; this engine has none).
package com.alibaba.idst.nui;

public class KwsResult {
}
