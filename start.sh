#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher, with the subscription-text server stand-in
# running, and writes a screenshot of the screen it reaches to target/start-screen.png.
# Usage: bash start.sh [home|user|subscription]
set -euo pipefail
cd "$(dirname "$0")"
java stubs/server/SubscriptionTextServer.java 8765 stubs/server/subscription.txt &
server=$!
trap 'kill $server' EXIT
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dstart.screen="${1:-home}"
