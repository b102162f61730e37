#!/usr/bin/env bash
# The app's start under Robolectric, its host here: builds, then runs AppStartTest, which starts
# the server stand-ins on 127.0.0.1 (standin.StandIns; ones already answering on their ports are
# used as they are), opens the launcher activity from a launcher intent, runs the main looper until
# Welcome starts MainActivity, prints the screen and writes target/start.png. The stand-ins end
# with the test's JVM; their logs are in target/.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -f android-libs/pom.xml install
mvn -B test -Dtest=AppStartTest
