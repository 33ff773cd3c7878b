#!/usr/bin/env bash
# Sustituto del servidor PostgreSQL de la sucursal: el PostgreSQL real de Debian en localhost,
# puerto 5433, con la base ofinasi5c, contrasenas verificadas (scram-sha-256), superusuario
# postgres con contrasena postgres, y stubs/sclientemovil.sql cargado. Datos en /tmp/ofinasi5c-pg.
set -e
bin=$(ls -d /usr/lib/postgresql/*/bin | tail -n 1)
datos=/tmp/ofinasi5c-pg
export PGPASSWORD=postgres
if [ ! -d $datos ]; then
  install -d -o postgres $datos
  echo postgres > $datos.pw && chown postgres $datos.pw
  su postgres -c "$bin/initdb -D $datos -U postgres --pwfile=$datos.pw -A scram-sha-256" > /dev/null
  nueva=1
fi
su postgres -c "$bin/pg_ctl status -D $datos" > /dev/null ||
  su postgres -c "$bin/pg_ctl start -w -D $datos -l $datos.log -o '-p 5433 -k /tmp -c listen_addresses=localhost'"
[ -z "$nueva" ] || psql -h localhost -p 5433 -U postgres -c 'create database ofinasi5c'
psql -q -h localhost -p 5433 -U postgres -d ofinasi5c -v ON_ERROR_STOP=1 -f "$(dirname "$0")/sclientemovil.sql"
