#!/bin/bash
# Starts the app: the replacement server in-process and the launcher activity under Robolectric (the host here),
# printing the texts on screen. `bash stubs/start.sh server` starts the replacement server alone (PORT, default 8010).
cd "$(dirname "$0")/.."
if [ "$1" = server ]; then
  mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp.txt || exit 1
  exec java -cp "target/test-classes:target/classes:$(cat target/cp.txt)" haidaisi.server.Server "${PORT:-8010}"
fi
exec mvn -q -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
