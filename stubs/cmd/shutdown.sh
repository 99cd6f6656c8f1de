#!/bin/sh
# Stand-in for the system's log-off command that cmdShutDown names: it only appends the time and
# its arguments to shutdown.log beside itself, and does not log off or shut down this machine.
echo "$(date '+%Y-%m-%d %H:%M:%S') $*" >> "$(dirname "$0")/shutdown.log"
