-- Tables read and written by the service (PostgreSQL). The analyses_<bss> tables, one per qualitometer, are created with the station.

create table if not exists qualitometres (
  codequalitometre double precision primary key, codebss varchar, nom varchar, typestation varchar, codecommune varchar, designation varchar,
  datecreation timestamp, datefermeture timestamp, x double precision, y double precision, typeprojection integer, altitude double precision,
  codecontact integer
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

create table if not exists communes (code varchar primary key, nom varchar);

create table if not exists piezometres (
  codepiezometre integer primary key, codebss varchar, nom varchar, codecommune varchar, designation varchar, datecreation timestamp,
  datefermeture timestamp, x double precision, y double precision, typeprojection integer, altitude double precision, codecontact integer
);

create table if not exists stations_hydro (
  code integer primary key, codehydro varchar, nom varchar, codecommune varchar, x double precision, y double precision, typeprojection integer,
  codecontact integer
);

create table if not exists evenements_qualito (
  codequalitometre double precision, numero integer, type varchar, dateevenement timestamp, heureevenement timestamp, datecloture timestamp,
  commentaires varchar, solution varchar, probleme varchar, primary key (codequalitometre, numero)
);

create table if not exists evenements (
  codepiezometre integer, numero integer, type varchar, dateevenement timestamp, heureevenement timestamp, datecloture timestamp,
  commentaires varchar, solution varchar, probleme varchar, primary key (codepiezometre, numero)
);

create table if not exists utilisateurs_stations (login varchar, identifiant varchar, typestation varchar);

-- Campaigns
create table if not exists campagnes (
  codecampagne integer primary key, typestation integer, nom varchar, statut integer, datedebut timestamp, datefin timestamp, login varchar
);

create table if not exists campagnes_stations (
  codecampagne integer, typestation integer, codesite integer, ordrepassage double precision, datepassage timestamp, acces varchar,
  telcontact varchar, afaire varchar
);

create table if not exists campagnes_visites (codecampagne integer, codeinstallation integer, datevisite timestamp);

create table if not exists campagnes_fichiers (codecampagne integer, nom varchar, chemin varchar);

create table if not exists campagnes_parametres (
  codecampagne integer, codeparametre varchar, codeunite varchar, codelieu varchar, codefraction varchar, codesupport varchar,
  frequence varchar
);

create table if not exists campagnes_planning (codecampagne integer, datedebut timestamp, datefin timestamp);
