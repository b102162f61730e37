#!/usr/bin/env bash
# The app's start under Robolectric, its host here: builds, starts the server stand-ins on
# 127.0.0.1, then runs AppStartTest, which opens the launcher activity from a launcher intent,
# runs the main looper until Welcome starts MainActivity, prints the screen and writes
# target/start.png. The stand-ins are stopped at the end; their logs are in target/.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q -f android-libs/pom.xml install
mvn -B -q compile
pids=()
trap 'kill "${pids[@]}" 2>/dev/null || true' EXIT
java -cp target/classes standin.quote.QuoteServer 18080 > target/quote-standin.log 2>&1 & pids+=($!)
java -cp target/classes standin.trade.TradeGateway 18090 > target/trade-standin.log 2>&1 & pids+=($!)
sleep 2
java -cp target/classes standin.other.Servers 18100 > target/other-standins.log 2>&1 & pids+=($!)
sleep 3
mvn -B test -Dtest=AppStartTest
