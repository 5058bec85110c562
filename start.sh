#!/usr/bin/env bash
# Starts the app under Robolectric with the stand-in ad server; Unity's calls are read from standard input.
# Usage: ./start.sh [stand-in server data file]
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stdout ${1:+-Dstubserver.data=$1} \
    -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/test-classpath.txt)" \
    com.dalvodor.swpt.tf.AppStart
