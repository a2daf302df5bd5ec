-- Tables read and written by the service (PostgreSQL). The analyses_<bss> tables, one per qualitometer, are created with the station.

create table if not exists qualitometres (
  codequalitometre double precision primary key, codebss varchar, nom varchar, typestation varchar
);

create table if not exists lien_qualito_reseaux (
  codequalitometre double precision, codereseau double precision, datedebut timestamp, datefin timestamp
);

create table if not exists lien_stations (
  idstation varchar, typestation integer, idstationliee varchar, typestationliee integer, typelien varchar
);

create table if not exists qualitometres_points_operations (
  codequalitometre double precision, codeoperation double precision, datedebut timestamp, codeproducteur double precision,
  codepreleveur double precision, codepoint double precision, qualification integer, statut integer, supportbiologique double precision,
  primary key (codequalitometre, codeoperation)
);

create table if not exists prelevements (
  numprelevement double precision, codequalitometre double precision, datedebut timestamp, heuredebut timestamp, codeoperation double precision,
  commentaire varchar, codeproducteurprincipal double precision, referenceproducteurprincipal varchar, codesupportprincipal varchar,
  niveaupiezoavantprelevement double precision, representativite varchar, operateur varchar, profdebut double precision, proffin double precision,
  numlaboprincipal varchar, codelaboprincipal double precision, referencelaboprincipal varchar, codefractionprincipal varchar,
  primary key (codequalitometre, numprelevement)
);

create table if not exists seuils_analyses_stations (
  typestation varchar, codeparametre varchar, typeseuil double precision, typeliste varchar, primary key (typestation, codeparametre)
);
