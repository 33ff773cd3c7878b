-- Sustituto de la funcion sclientemovil(usuario, sucursal) del servidor de la sucursal: los
-- prestamos de ese cobrador (usuarioid) en esa sucursal, en las 26 columnas en el orden en que la
-- app las lee (17 a 23 no se leen: nulos). No trae filas: las pruebas o psql las agregan.
create table if not exists prestamos (sucursal text, clienteid int, prestamoid int, clave text,
  nombre text, noprestamo text, capital float8, interes float8, moratorio float8, iva float8,
  gtocobranza float8, total float8, abono float8, deposito float8, foliomovil int, esquema text,
  usuarioid text, diasatraso int, fechavencimiento text, domicilio text);

create or replace function sclientemovil(text, text) returns table (clienteid int, prestamoid int,
  clave text, nombre text, noprestamo text, capital float8, interes float8, moratorio float8,
  iva float8, gtocobranza float8, total float8, abono float8, deposito float8, foliomovil int,
  esquema text, usuarioid text, c17 text, c18 text, c19 text, c20 text, c21 text, c22 text,
  c23 text, diasatraso int, fechavencimiento text, domicilio text)
language sql security definer as $$
  select clienteid, prestamoid, clave, nombre, noprestamo, capital, interes, moratorio, iva,
    gtocobranza, total, abono, deposito, foliomovil, esquema, usuarioid, null, null, null, null,
    null, null, null, diasatraso, fechavencimiento, domicilio
  from prestamos p where p.usuarioid = $1 and p.sucursal = $2
$$;
