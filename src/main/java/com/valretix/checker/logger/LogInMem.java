/*
 * Keeps log lines in an in-memory list and tracks their total length in characters. When the total
 * reaches the cap, the oldest entries are dropped until it is below half the cap, and a notice
 * line is inserted at the front.
 */
package com.valretix.checker.logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class LogInMem implements ILogStrategy {
    private final static int DEFAULT_MAX_BUFFER = 16 * 1024;
    private int mThreshold;
    private int mMaxHold;
    private List<String> logs = new LinkedList<>();
    private int currentMem;

    private LogInMem(int maxHold) {
        this.mMaxHold = maxHold;
        // The threshold is half the cap: with the default 16 * 1024 = 16384 characters it is 8192.
        mThreshold = mMaxHold >> 1;
    }

    public LogInMem() {
        this(DEFAULT_MAX_BUFFER);
    }


    @Override
    public void addLog(String log) {
        // Trimming runs before the new line is added, so the total can go past mMaxHold by one
        // entry; notices inserted by earlier trims sit at the front and are dropped first.
        if (currentMem >= mMaxHold) {
            // drop the oldest entries until usage falls below the threshold
            Iterator<String> iterator = logs.iterator();
            while (iterator.hasNext()) {
                if (currentMem < mThreshold) {
                    break;
                }
                currentMem -= iterator.next().length();
                iterator.remove();
            }
            String notice = "为避免占用内存,清除旧Log\n当前最大缓存:" + mMaxHold + "\n当前缓存门限:" + mThreshold + "\n";
            logs.add(0, notice);
            currentMem += notice.length();
        }
        currentMem += log.length();
        logs.add(log);

    }

    @Override
    public List<String> getLogs() {
        // Returns the live list rather than a copy, so callers see later additions and trims.
        return logs;
    }

    @Override
    public void clear() {
        logs.clear();
        currentMem = 0;
    }
}
