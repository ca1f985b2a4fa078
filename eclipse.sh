#!/usr/bin/env bash
# ./eclipse.sh [WORKSPACE]: builds the bundles and assembles the Eclipse IDE in host/target/eclipse when
# something is missing or older than the sources, then starts it with the plug-ins installed on the
# current DISPLAY, on the workspace folder WORKSPACE (default /tmp/lanvotro-workspace).
set -euo pipefail
cd "$(dirname "$0")"
JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)
export JAVA_HOME
ide=$PWD/host/target/eclipse
if [ ! -f "$ide/configuration/config.ini" ] ||
   [ -n "$(find pom.xml common core api coverage junit testrunner host -newer "$ide/configuration/config.ini" -not -path '*/target/*' -print -quit)" ]; then
  echo "Building the bundles and the IDE (mvn package)..."
  mvn -B -q package -DskipTests -pl host -am
fi
exec "$JAVA_HOME/bin/java" -Dosgi.configuration.area="$ide/configuration" -jar "$ide"/plugins/org.eclipse.osgi-*.jar \
  -consoleLog -application org.eclipse.ui.ide.workbench -data "${1:-/tmp/lanvotro-workspace}"
