#!/usr/bin/env bash
# Starts a local MariaDB for LBCalc, the stand-in data server and the tests: installs mariadb-server if missing,
# initialises a datadir (default /tmp/skelli-mariadb), runs mariadbd on 127.0.0.1:3306 in the background,
# loads 001_com/sql/schema.sql (database skelli) and sets root@localhost's password to LBCalc.PASSWORD.
# Running it again is harmless. Usage: bash .ci/mariadb.sh   (MARIADB_DATADIR overrides the datadir)
set -euo pipefail
ROOT="$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)"
DATADIR="${MARIADB_DATADIR:-/tmp/skelli-mariadb}"
SOCK="$DATADIR.sock"
PW="$(sed -n 's/.*String PASSWORD = "\(.*\)";.*/\1/p' "$ROOT/001_com/src/main/java/com/evvarel/utils/LBCalc.java")"

if ! command -v mariadbd >/dev/null 2>&1; then
  echo "mariadb.sh: installing mariadb-server"
  # Keep the package from starting its own service on 3306.
  NOPOLICY=0
  if [ ! -e /usr/sbin/policy-rc.d ]; then printf '#!/bin/sh\nexit 101\n' > /usr/sbin/policy-rc.d; chmod +x /usr/sbin/policy-rc.d; NOPOLICY=1; fi
  apt-get update -q
  DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server mariadb-client
  if [ "$NOPOLICY" = 1 ]; then rm -f /usr/sbin/policy-rc.d; fi
fi

sql() { # run SQL as root over TCP, with the password or, on a fresh datadir, without one
  mariadb --protocol=TCP -h127.0.0.1 -P3306 -uroot -p"$PW" "$@" 2>/dev/null \
    || mariadb --protocol=TCP -h127.0.0.1 -P3306 -uroot "$@"
}
up() { mariadb-admin --protocol=TCP -h127.0.0.1 -P3306 -uroot -p"$PW" ping >/dev/null 2>&1 \
    || mariadb-admin --protocol=TCP -h127.0.0.1 -P3306 -uroot ping >/dev/null 2>&1; }

if ! up; then
  if [ ! -d "$DATADIR/mysql" ]; then
    echo "mariadb.sh: initialising $DATADIR"
    mkdir -p "$DATADIR"
    mariadb-install-db --user=root --datadir="$DATADIR" --auth-root-authentication-method=normal >"$DATADIR.install.log" 2>&1
  fi
  echo "mariadb.sh: starting mariadbd (log $DATADIR.log)"
  nohup mariadbd --no-defaults --user=root --datadir="$DATADIR" --bind-address=127.0.0.1 --port=3306 \
    --socket="$SOCK" --pid-file="$DATADIR.pid" >"$DATADIR.log" 2>&1 </dev/null &
  for _ in $(seq 1 60); do up && break; sleep 1; done
  up || { echo "mariadb.sh: mariadbd did not answer"; tail -20 "$DATADIR.log"; exit 1; }
fi

sql < "$ROOT/001_com/sql/schema.sql"
sql -e "ALTER USER root@localhost IDENTIFIED BY '$PW'; FLUSH PRIVILEGES;"
echo "mariadb.sh: MariaDB ready on 127.0.0.1:3306, database skelli"
