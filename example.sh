#!/usr/bin/env bash
# Runs the README example under Robolectric with the stand-in ad server: an activity loads and shows
# a banner, a feed, a native and an express ad and prints each callback.
# Usage: ./example.sh [banner block id] [feed block id] [native block id] [express block id]
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false \
    -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/test-classpath.txt)" \
    com.dalvodor.swpt.tf.example.ExampleStart "$@"
