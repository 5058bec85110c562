package com.valretix.checker.logger;

import java.util.List;

/**
 * Where the checker keeps its log lines.
 */
public interface ILogStrategy {

    void addLog(String log);

    List<String> getLogs();

    void clear();
}
