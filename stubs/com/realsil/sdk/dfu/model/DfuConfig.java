// Stand-in for the Realtek DFU SDK's upgrade settings (com.realsil.sdk.dfu.model.DfuConfig): a plain holder.
package com.realsil.sdk.dfu.model;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds upgrade settings in public fields; error and completion actions are integer sets, so
 * adding a code twice keeps one entry and removing an absent code does nothing.
 */
public class DfuConfig {
    public String localName;
    public String address;
    public String filePath;
    public String fileSuffix;
    public String otaServiceUuid;
    public byte[] secretKey;
    public int otaWorkMode;
    public int fileIndicator;
    public int fileLocation;
    public int protocolType;
    public int lowBatteryThreshold;
    public int batteryLevelFormat;
    public int latencyTimeout;
    public int handoverTimeout;
    public boolean isBreakpointResumeEnabled;
    public boolean isAutomaticActiveEnabled;
    public boolean isBatteryCheckEnabled;
    public boolean isVersionCheckEnabled;
    public boolean isIcCheckEnabled;
    public boolean isSectionSizeCheckEnabled;
    public boolean isThroughputEnabled;
    public boolean isMtuUpdateEnabled;
    public boolean isWaitActiveCmdAckEnabled;
    public boolean isConParamUpdateLatencyEnabled;
    public boolean isSpeedControlEnabled;
    public final Set<Integer> errorActions = new HashSet<>();
    public final Set<Integer> completeActions = new HashSet<>();
    private int bufferCheckLevel;
    private int controlSpeed;

    public void setFileIndicator(int indicator) { fileIndicator = indicator; }
    public void setBufferCheckLevel(int level) { bufferCheckLevel = level; }
    public void setControlSpeed(int speed) { controlSpeed = speed; }
    public void addErrorAction(int action) { errorActions.add(action); }
    public void removeErrorAction(int action) { errorActions.remove(action); }
    public void addCompleteAction(int action) { completeActions.add(action); }
    public void removeCompleteAction(int action) { completeActions.remove(action); }
}
