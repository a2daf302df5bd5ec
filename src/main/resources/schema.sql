-- Tables read and written by the service (PostgreSQL).

-- Each qualitometer's analyses are in a table of its own, named from its BSS code by AnormAnalysisDao.analysisTable and
-- made outside this service when the qualitometer is created. The layout that AnormAnalysisDao reads:
-- create table analyses_<bss> (
--   numanalyse double precision, numprelevement double precision, codequalitometre double precision, dateanalyse timestamp,
--   heureanalyse timestamp, codeproducteur double precision, referenceproducteur varchar, codelabo double precision, numlabo varchar,
--   referencelabo varchar, accreditation varchar, resultat double precision, codeparametre varchar, codeunite varchar,
--   coderemarque varchar, codelieu varchar, codedifficulte varchar, codequalification varchar, codemethode varchar,
--   codefraction varchar, codemethodefraction varchar, codesupport varchar, statutmesure varchar, commentaireanalyse varchar,
--   commentaireresultat varchar, numechantillon integer, incertitudeanalytique double precision, codesolvant varchar,
--   methodeextraction varchar, rendementextraction double precision, volumefiltre double precision, coderesponsable integer,
--   resultatref double precision, limitequantification double precision, limitedetection double precision,
--   seuilsaturation double precision, numoperation varchar, numdossier varchar, profdebut double precision, proffin double precision
-- );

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
  datefermeture timestamp, x double precision, y double precision, typeprojection integer, altitude double precision, codecontact integer,
  codebassinversant varchar, codemasseeau varchar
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

-- IAEau learning, data types, temporary exports
create table if not exists iaeau_apprentissage (
  idstation bigint, typestation integer, modele varchar, apprentissageid varchar, datedebut timestamp, datefin timestamp, login varchar,
  statut integer, parametres varchar
);

create table if not exists types_donnees (projet varchar, id integer, libelle varchar);

create table if not exists exports_tmp (id serial primary key, login varchar, typeexport varchar, parametres varchar);

-- Qualitometer events, problems and solutions
create table if not exists problemes (codeprobleme integer primary key, libelle varchar);

create table if not exists solutions (codesolution integer primary key, libelle varchar);

create table if not exists problemes_solutions (codeprobleme integer, codesolution integer, primary key (codeprobleme, codesolution));

-- Map situations
create table if not exists situations_cartes (
  id serial primary key, typestation varchar, nom varchar, parametres varchar, typeindicateur integer, datelancement timestamp
);

create table if not exists indicateurs_calcules (
  typestation varchar, idstation integer, idindicateur integer, typeindicateur integer, dateindicateur timestamp, valeur double precision
);

-- Piezometers
create table if not exists piezometres_reseaux (codepiezometre integer, codereseau integer);
create table if not exists piezometres_systemes_altimetriques (
  codepiezometre integer, datedebut timestamp, datefin timestamp, altitude double precision, systeme integer
);
create table if not exists piezometres_reperes (
  codepiezometre integer, datedebut timestamp, datefin timestamp, hauteur double precision, commentaire varchar
);
create table if not exists piezometres_mesures (codepiezometre integer);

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

-- Stations, links, referential, monitored stations, natures, filters
create table if not exists pluviometres (
  codepluviometre integer primary key, identifiant varchar, nom varchar, datecreation timestamp, datefermeture timestamp, x double precision,
  y double precision, typeprojection integer, altitude double precision, expressionmesure integer, commentaires varchar, codecommune varchar,
  codecontact integer, adresse varchar
);

create table if not exists installations (codeinstallation integer primary key, codecontact integer);

create table if not exists contacts (code integer primary key, nom varchar, email varchar);

create table if not exists natures (code integer primary key, libelle varchar, mnemonique varchar);

create table if not exists filtres_stations (code integer, nom varchar, login varchar, module varchar);

create table if not exists contributeurs_stations (typestation varchar, idstation integer, codecontributeur integer, role varchar);

create table if not exists accessibilites_stations (typestation varchar, idstation integer, ordre integer, description varchar);

-- events of the hydrometric stations, pluviometers, installations and production units (typestation 4, 2, 7, 5)
create table if not exists evenements_stations (
  typestation integer, codestation integer, numero integer, type varchar, dateevenement timestamp, commentaires varchar
);
