#!/usr/bin/env bash
# Runs the SkelliTown client against the stand-in servers on this machine: builds, starts MariaDB
# (leaderboards) and StandInServers, runs the client in 001_com/assets pointed at 127.0.0.1 (under
# xvfb-run when there is no display), and stops the stand-ins when the client exits.
# Usage: bash 001_com/run.sh [editor]   (editor: the map editor instead of the game)
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/run-classpath.txt
CP="$PWD/target/classes:$(cat target/run-classpath.txt)"
bash .ci/mariadb.sh || echo "run.sh: MariaDB not started, the leaderboards stay empty"

java -cp "$CP" com.evvarel.stubs.skellitown.StandInServers &
STANDINS=$!
trap 'kill $STANDINS 2>/dev/null || true' EXIT
for _ in $(seq 1 50); do (echo >/dev/tcp/127.0.0.1/50996) 2>/dev/null && break; sleep 0.2; done

XVFB=()
if [ -z "${DISPLAY:-}" ]; then XVFB=(xvfb-run -a -s "-screen 0 1280x1024x24"); fi
cd 001_com/assets
"${XVFB[@]}" java -cp "$CP" com.evvarel.game.skellitown.desktop.Main "$@" 127.0.0.1
