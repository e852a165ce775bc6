// Stands in for the Alibaba NUI SDK's Constants.
package com.alibaba.idst.nui;

public class Constants {
    public enum NuiEvent {EVENT_ASR_PARTIAL_RESULT, EVENT_ASR_RESULT, EVENT_ASR_ERROR}

    public enum AudioState {STATE_OPEN, STATE_PAUSE, STATE_CLOSE}

    public enum VadMode {TYPE_P2T}

    public enum NuiVprEvent {}

    public enum LogLevel {LOG_LEVEL_VERBOSE}
}
