#!/usr/bin/env bash
# Runs Nine Worlds in 002_com/assets with its metrics reports going to the metrics stand-in on this machine
# (records them in target/metrics.log), under xvfb-run when there is no display; stops the stand-in at the end.
# Usage: bash 002_com/run.sh [editor]      or      bash 002_com/run.sh <main class>   (e.g. com.evvarel.test.ComicTest)
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/run-classpath.txt
CP="$PWD/target/classes:$(cat target/run-classpath.txt)"
MAIN=com.evvarel.game.platformer.desktop.DesktopLauncher
case "${1:-}" in com.*) MAIN=$1; shift ;; esac

java -cp "$CP" com.evvarel.stubs.metrics.MetricsStandIn 8086 "$PWD/target/metrics.log" &
STANDIN=$!
trap 'kill $STANDIN 2>/dev/null || true' EXIT

XVFB=()
if [ -z "${DISPLAY:-}" ]; then XVFB=(xvfb-run -a -s "-screen 0 1920x1080x24"); fi
cd 002_com/assets
"${XVFB[@]}" java -Dplatformer.metrics=http://127.0.0.1:8086/viking/ -cp "$CP" "$MAIN" "$@" || true
