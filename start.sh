#!/bin/bash
# Starts the stub server (stubs/) and then the app under Robolectric from its launcher intent;
# the screens' PNGs go to target/screens/. Stops the server when the app's start ends.
cd "$(dirname "$0")"
PORT=${PORT:-8090}
python3 stubs/server.py "$PORT" & SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
sleep 1
mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dcalvotec.server="http://localhost:$PORT/" "$@"
