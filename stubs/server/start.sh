#!/bin/sh
# Starts the app's local backend from scratch (callable from any directory):
# PostgreSQL 15 cluster, a fresh "useinhaler" database, the asset zips, the
# node server (Parse Server on :1337/parse, /assets, /welcome, SMTP on :2525)
# and the seed. Exits 0 only when everything answers. Run again to reset.
set -eu
DIR=$(cd "$(dirname "$0")" && pwd)
RUN="$DIR/.run"
DB=useinhaler
mkdir -p "$RUN"

log() { echo "[server] $*"; }
psql_su() { (cd / && su postgres -s /bin/sh -c "PGOPTIONS=--client-min-messages=warning psql -qtAX -v ON_ERROR_STOP=1 $*"); }

# 1. Stop a server started earlier (it holds database connections).
if [ -f "$RUN/server.pid" ]; then
  pid=$(cat "$RUN/server.pid")
  if kill -0 "$pid" 2>/dev/null && grep -q server.js "/proc/$pid/cmdline" 2>/dev/null; then
    log "stopping previous server (pid $pid)"
    kill "$pid"
    i=0
    while kill -0 "$pid" 2>/dev/null; do
      i=$((i + 1)); [ $i -gt 50 ] && kill -9 "$pid" 2>/dev/null || true
      sleep 0.1
    done
  fi
  rm -f "$RUN/server.pid"
fi

# 2. PostgreSQL cluster, role and a fresh database with PostGIS.
if ! pg_lsclusters -h 2>/dev/null | awk '$1 == "15" && $2 == "main" { print $4 }' | grep -q online; then
  log "starting PostgreSQL 15/main"
  pg_ctlcluster 15 main start
fi
i=0
until pg_isready -q -h localhost -p 5432; do
  i=$((i + 1)); [ $i -gt 100 ] && { log "PostgreSQL does not answer"; exit 1; }
  sleep 0.1
done
if [ "$(psql_su "-c \"SELECT 1 FROM pg_roles WHERE rolname = '$DB'\"")" != 1 ]; then
  psql_su "-c \"CREATE ROLE $DB LOGIN PASSWORD '$DB'\""
fi
# A template holding PostGIS makes each reset quick.
if [ "$(psql_su "-c \"SELECT 1 FROM pg_database WHERE datname = '${DB}_template'\"")" != 1 ]; then
  psql_su "-c \"CREATE DATABASE ${DB}_template OWNER $DB\""
  psql_su "-d ${DB}_template -c \"CREATE EXTENSION IF NOT EXISTS postgis\""
fi
psql_su "-c \"DROP DATABASE IF EXISTS $DB WITH (FORCE)\""
psql_su "-c \"CREATE DATABASE $DB OWNER $DB TEMPLATE ${DB}_template\""
log "database $DB reset"

# 3. Node dependencies.
if [ ! -f "$DIR/node_modules/.package-lock.json" ] || [ "$DIR/package-lock.json" -nt "$DIR/node_modules/.package-lock.json" ]; then
  log "npm ci"
  (cd "$DIR" && npm ci --no-audit --no-fund --loglevel=error)
fi

# 4. Asset zips: zip-src/<F>/<M>/<name>/ -> .run/assets/<F>/<M>/<name>.zip
#    (zip -r writes each directory entry before its files).
rm -rf "$RUN/assets"
for src in "$DIR"/zip-src/*/*/*/; do
  src=${src%/}
  rel=${src#"$DIR/zip-src/"}
  out="$RUN/assets/$rel.zip"
  mkdir -p "$(dirname "$out")"
  (cd "$(dirname "$src")" && zip -qrX "$out" "$(basename "$src")")
done

# 5. Server in the background, then wait for it.
rm -rf "$RUN/mail"
log "starting server.js (log: $RUN/server.log)"
(cd "$DIR" && exec setsid node server.js </dev/null >"$RUN/server.log" 2>&1) &
spid=$!
i=0
until [ -f "$RUN/server.pid" ] && curl -sf -o /dev/null http://localhost:1337/parse/health; do
  i=$((i + 1))
  if [ $i -gt 600 ] || ! kill -0 "$spid" 2>/dev/null; then
    kill "$spid" 2>/dev/null || true
    log "server did not come up; last log lines:"
    tail -n 20 "$RUN/server.log"
    exit 1
  fi
  sleep 0.1
done

# 6. Seed (a failed seed stops the server again).
if ! (cd "$DIR" && node seed.js); then
  kill "$(cat "$RUN/server.pid")" 2>/dev/null || true
  rm -f "$RUN/server.pid"
  exit 1
fi
log "ready: http://localhost:1337/parse/ (appId useinhaler), http://localhost:1337/assets/, smtp localhost:2525"
