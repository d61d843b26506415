#!/usr/bin/env bash
# The README's start command: builds the app, starts the replacement backend (127.0.0.1:18480) and
# prosody from stubs/, then runs AppStart, which launches the app under Robolectric (the host here).
set -euo pipefail
cd "$(dirname "$0")/.."
bash stubs/prosody/start.sh
mvn -B -q test-compile
java -cp "target/classes:$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar" \
  stubs.backend.BackendServer 18480 &
backend=$!
trap 'kill $backend' EXIT
for i in $(seq 1 100); do (exec 3<>/dev/tcp/127.0.0.1/18480) 2>/dev/null && break; sleep 0.2; done
mvn -B -q surefire:test -Dtest=AppStart -Dbackend.port=18480 2>&1 | grep -E '^screen:|FAIL|ERROR' || true
