/*
 * Exposes station-related operations to an RPC router by collecting many injected sub-controllers
 * and handing back, from initRPC, a single routing table for the station queue on the shared RPC
 * exchange. Each table entry pairs a handler of type JsValue => String with a routing key constant
 * from StationRouting. Each entry also carries an optional runtime class, taken with getClass from
 * a JSON reader, format or companion object; None marks handlers registered without one. Apart
 * from getAllTypes, which is the only handler defined here, every handler is a method of an
 * injected controller, eta-expanded into a function value when the Seq is built. The class holds
 * no mutable state, so the order of entries in the Seq is the only ordering this code sets.
 */
package controllers

import javax.inject.{Inject, Singleton}

import controllers.iaeau.IAEauLearningController
import controllers.event.{EventController, ProblemSolutionController}
import domain.input.ProblemSolutionUpdateInput
import domain.filter.FilterStationInput
import fr.aquasys.daeau.quality.domain.input.QualitometerEventInput
import model.{AnalysisThresholdStation, IAEauLearning, Nature, QualitometerLink}
import fr.aquasys.daeau.quality.model.{Operation, QualitometerEvent}
import fr.aquasys.daeau.quality.itf.QualitometerDao
import fr.aquasys.rabbitmq.api.constant.StationRouting
import model.input.{EventInput, QualityIndicatorInput}
import play.api.libs.concurrent.Execution
import play.api.libs.json._
import fr.aquasys.daeau.piezometry.domain.PiezometerWithLinks
import fr.aquasys.daeau.piezometry.domain.input.ContributorLinkInput
import fr.aquasys.daeau.export.exportTmp.ExportTmp
import fr.aquasys.daeau.piezometry.model.{Piezometer}
import fr.aquasys.rabbitmq.api.RPC
import fr.aquasys.rabbitmq.api.RoutingStore
import fr.aquasys.daeau.station.model.DataType
import fr.aquasys.daeau.station.links.stationlink.StationLink
import fr.aquasys.daeau.quality.domain.Station
import fr.aquasys.utils.StationTypeUtil
import controllers.mapSituation.MapSituationController
import controllers.datatype.DataTypeController
import controllers.exportTmp.ExportTmpController
import controllers.campaign.{CampaignController, CampaignFileController, CampaignParameterController, CampaignPlanningController, CampaignStationController}
import fr.aquasys.daeau.campaign.domain.input.{CampaignInput, CampaignPlanInput}
import model.input.{CampaignParameterInput, CampaignStationInput}
import domain.EDILABOFile
import fr.aquasys.utils.CommonReadUtil
import fr.aquasys.utils.EventUtil

import scala.concurrent.ExecutionContext

/**
 * Controller which manage routing messages for stations
 * @param qualitometerDao Injected qualitometerDao implementation
 */
@Singleton
class StationController @Inject()(implicit qualitometerDao: QualitometerDao,
 pluviometerController: PluviometerController, qualitometerLinkController: QualitometerLinkController,
 stationLinkController: StationLinkController, piezometerController: PiezometerController,
 referencialController: ReferencialController, natureController: NatureController,
 filterStationController: FilterStationController, searchAnalysisController: SearchAnalysisController,
 operationController: OperationController, picturesController: PicturesController,
 filesController: FilesController, eventController: EventController,
 analysisThresholdStationController: AnalysisThresholdStationController,
 problemSolutionController: ProblemSolutionController, monitoredStationsController: MonitoredStationsController,
 dataTypeController: DataTypeController, iaeauLearningController: IAEauLearningController,
 exportTmpController: ExportTmpController, mapSituationController: MapSituationController,
 campaignController: CampaignController, campaignFileController: CampaignFileController,
 campaignParameterController: CampaignParameterController, campaignPlanningController: CampaignPlanningController,
 campaignStationController: CampaignStationController)
  extends RPC {

  /**
   * Play's default execution context, declared implicit so that any member of this class needing
   * an ExecutionContext resolves it without an explicit argument. Because it is a val in a
   * singleton, it is resolved once at construction and shared by every handler invocation routed
   * through this instance. Replacing it with a dedicated pool would change where any asynchronous
   * work started from this class runs. It would not change the routing table.
   */
  implicit val context: ExecutionContext = play.api.libs.concurrent.Execution.Implicits.defaultContext

  /**
   * Handler for the routing key listing all station types. The incoming message is ignored
   * entirely, which matches its registration with None as the reader class: any JSON payload,
   * including an empty object, yields the same answer. The result depends only on
   * StationTypeUtil.getParams. Its signature matches the JsValue => String shape required by the
   * routing table, so it can be passed as a method reference in initRPC.
   */
  def getAllTypes(message:JsValue) : String = {
    // Json.toJson needs an implicit Writes for the type returned by getParams to be resolvable at
    // this point, or the line does not compile. The resulting JsValue is turned into compact JSON
    // text by toString, with no pretty-printing, which is the String form every routed handler
    // returns.
    Json.toJson(StationTypeUtil.getParams).toString()
  }

  /**
   * Return the function list with its configuration for the RPC router
   * - the name of the station queue
   * - the name of the RPC exchange
   * - the list of the function with
   * -- the function
   * -- the function name
   * -- the Json Reader of the object, if the message must have a parameter
   *
   * Each function take in parameter a Json message and must return
   * a Json message as a string
   * @return the rpc configuration
   */
  override def initRPC() = (
    StationRouting.STATION_RPC, RoutingStore.RPC_EXCHANGE,
    Seq[(JsValue => String, String, Option[java.lang.Class[_]])](
      ( monitoredStationsController.getMonitoredStations, StationRouting.STATION_MONITORED_READ, Some( CommonReadUtil.userReads.getClass ) ),
      ( pluviometerController.getPluviometer, StationRouting.STATION_PLUVIOMETER_READ, Some( Station.getClass ) ),
      ( getAllTypes, StationRouting.STATION_TYPES_ALL_READ, None),
      ( qualitometerLinkController.getQualitometerLinks, StationRouting.STATION_QUALITOMETER_LINK_ALL_READ, None ),
      ( qualitometerLinkController.getQualitometerLink, StationRouting.STATION_QUALITOMETER_LINK_READ, Some( QualitometerLink.qualitometerLinkReads.getClass ) ),
      ( qualitometerLinkController.getStationsESU, StationRouting.STATION_QUALITOMETER_ESU_READ, None ),
      ( stationLinkController.getStationLink, StationRouting.STATION_LINK_READ, Some( stationLinkController.stationLinkReads.getClass ) ),
      ( stationLinkController.getDeeperStationLink, StationRouting.STATION_DEEPER_LINK_READ, Some( stationLinkController.stationLinkReads.getClass ) ),
      ( stationLinkController.addStationLink, StationRouting.STATION_LINK_CREATE, Some( StationLink.stationLinkFormat.getClass ) ),
      ( stationLinkController.deleteStationLink, StationRouting.STATION_LINK_DELETE, Some( StationLink.stationLinkFormat.getClass ) ),
      ( stationLinkController.getAllContributorLinks, StationRouting.STATION_CONTRIBUTOR_LINK_ALL_READ, Some( ProblemSolutionUpdateInput.inputReads.getClass ) ),
      ( stationLinkController.getAllAccessiblitiesLinks, StationRouting.STATION_ACCESSIBILITIES_LINK_ALL_READ, Some( ProblemSolutionUpdateInput.inputReads.getClass ) ),
      ( stationLinkController.getLinkedStationEvents, StationRouting.STATION_ASSOCIATED_EVENTS_READ, Some( stationLinkController.codeAndStationTypeRead.getClass ) ),
      ( iaeauLearningController.getLearning, StationRouting.STATION_IAEAU_LEARNING_READ, Some( iaeauLearningController.learningGetReads.getClass ) ),
      ( iaeauLearningController.createLearning, StationRouting.STATION_IAEAU_LEARNING_CREATE, Some( IAEauLearning.getClass ) ),
      ( iaeauLearningController.updateLearning, StationRouting.STATION_IAEAU_LEARNING_UPDATE, Some( IAEauLearning.getClass ) ),
      ( qualitometerLinkController.getQualitometerLinkStations, StationRouting.STATION_QUALITOMETER_LINK_STATION_READ, Some( QualitometerLink.qualitometerLinkReads.getClass ) ),
      ( eventController.getEvents, StationRouting.STATION_QUALITOMETER_EVENT_ALL_READ, Some( CommonReadUtil.idReadsDouble.getClass ) ),
      ( eventController.getAllEvents, StationRouting.STATION_QUALITOMETER_EVENTS_ALL_READ, None ),
      ( eventController.sendByMail, StationRouting.STATION_QUALITOMETER_EVENT_SEND_BY_MAIL, Some( EventUtil.eventIdAndStationIdAndEmailRead.getClass ) ),
      ( piezometerController.getPiezometer, StationRouting.STATION_PIEZOMETER_READ, Some( Station.getClass ) ),
      ( piezometerController.getPiezometerWithId, StationRouting.STATION_PIEZOMETER_ID_READ, Some( piezometerController.piezometerIdUserReads.getClass ) ),
      ( piezometerController.getAllPiezometers, StationRouting.STATION_PIEZOMETER_ALL_READ, Some( piezometerController.piezometerParamsUserReads.getClass ) ),
      ( piezometerController.getPiezometerListSpecific, StationRouting.STATION_PIEZOMETER_LIST_SPECIFIC_READ, Some( piezometerController.userReadsWithModule.getClass ) ),
      ( piezometerController.getPiezometersByIds, StationRouting.STATION_PIEZOMETER_BY_IDS_READ, Some( piezometerController.piezometerIdsReads.getClass ) ),
      ( piezometerController.getAllPiezometersWithGeoOutput, StationRouting.STATION_PIEZOMETER_GEO_OUTPUT, Some( piezometerController.userReadsWithModule.getClass ) ),
      ( piezometerController.getAllPiezometerCodes, StationRouting.STATION_PIEZOMETER_CODES_ALL_READ, None ),
      ( piezometerController.createPiezometer, StationRouting.STATION_PIEZOMETER_CREATE, Some( PiezometerWithLinks.getClass ) ),
      ( piezometerController.updatePiezometer, StationRouting.STATION_PIEZOMETER_UPDATE, Some( Piezometer.piezometerWrites.getClass ) ),
      ( piezometerController.updatePiezometerLinks, StationRouting.STATION_PIEZOMETER_LINKS_UPDATE, Some( piezometerController.linksRead.getClass ) ),
      ( piezometerController.deletePiezometer, StationRouting.STATION_PIEZOMETER_DELETE, Some( piezometerController.piezometerIdReads.getClass ) ),
      ( piezometerController.deletePiezometerData, StationRouting.STATION_PIEZOMETER_DATA_DELETE, Some( piezometerController.piezometerIdReads.getClass ) ),
      ( piezometerController.getAltimetrySystem, StationRouting.STATION_PIEZOMETER_ALTIMETRYSYSTEM_READ, Some( Station.getClass ) ),
      ( piezometerController.getLandmark, StationRouting.STATION_PIEZOMETER_LANDMARK_READ, Some( Station.getClass ) ),
      ( piezometerController.updateContact, StationRouting.STATION_PIEZOMETER_CONTACT_UPDATE, Some( Piezometer.piezometerContactReads.getClass ) ),
      ( piezometerController.setAllContributorLinks, StationRouting.STATION_PIEZOMETER_CONTRIBUTOR_UPDATE, Some( ContributorLinkInput.contributorLinksRead.getClass ) ),
      ( piezometerController.createContributorLinks, StationRouting.STATION_PIEZOMETER_CONTRIBUTOR_CREATE, Some( ContributorLinkInput.contributorLinksRead.getClass ) ),
      ( piezometerController.updateLocalisation, StationRouting.STATION_PIEZOMETER_LOCALISATION_UPDATE, Some( Piezometer.piezometerLocalisationReads.getClass ) ),
      ( piezometerController.getPiezometerByWaterShed, StationRouting.STATION_PIEZOMETER_WATERSHED_READ, Some( Piezometer.piezometerWaterShedReads.getClass ) ),
      ( piezometerController.getPiezometerByWatermass, StationRouting.STATION_PIEZOMETER_BY_WATERMASS_READ, Some( CommonReadUtil.codeReads.getClass ) ),
      ( piezometerController.getAllAccessibilities, StationRouting.STATION_PIEZOMETER_ACCESSIBILITIES_ALL_READ, None ),
      ( piezometerController.updateAccessibilities, StationRouting.STATION_PIEZOMETER_ACCESSIBILITIES_UPDATE, Some( piezometerController.piezometerAccessibilitiesReads.getClass ) ),
      ( piezometerController.createAccessibilities, StationRouting.STATION_PIEZOMETER_ACCESSIBILITIES_CREATE, Some( piezometerController.piezometerAccessibilitiesReads.getClass ) ),
      ( natureController.getAll, StationRouting.NATURE_ALL_READ, None),
      ( natureController.getNature, StationRouting.NATURE_READ, Some(Nature.natureReads.getClass)),
      ( filterStationController.getFilters, StationRouting.FILTER_STATION_READ, Some( FilterStationInput.filterStationReads.getClass ) ),
      ( searchAnalysisController.searchAnalysisOfOperation, StationRouting.STATION_OPERATION_ANALYSIS_ALL_READ, Some(Operation.operationReads.getClass) ),
      ( searchAnalysisController.getAllAnalyseByGroupOperation, StationRouting.STATION_GROUP_OPERATION_ANALYSIS_ALL_READ, Some(Operation.operationReads.getClass) ),
      ( operationController.getAll, StationRouting.STATION_OPERATION_ALL_READ, None ),
      ( operationController.getAllWithIds, StationRouting.STATION_OPERATION_IDS_READ, Some( CommonReadUtil.idsRead.getClass )),
      ( piezometerController.getAllContributorLinks, StationRouting.STATION_PIEZOMETER_CONTRIBUTOR_LINK_ALL_READ, Some( piezometerController.userReadsWithModule.getClass ) ),
      ( picturesController.getPictures, StationRouting.STATION_PICTURE_READ, Some( picturesController.pictureRead.getClass ) ),
      ( filesController.getFiles, StationRouting.STATION_FILES_READ, Some( filesController.fileRead.getClass ) ),
      ( filesController.getLastFiles, StationRouting.STATION_LAST_FILES_READ, None ),
      ( filesController.getPictoFiles, StationRouting.STATION_PICTO_READ, None ),
      ( eventController.addEvent, StationRouting.STATION_QUALITOMETER_EVENT_CREATE, Some( QualitometerEventInput.getClass ) ),
      ( eventController.updateEvent, StationRouting.STATION_QUALITOMETER_EVENT_UPDATE, Some( QualitometerEvent.getClass ) ),
      ( eventController.deleteEvent, StationRouting.STATION_QUALITOMETER_EVENT_DELETE, Some( QualitometerEvent.getClass ) ),
      ( eventController.getEvent, StationRouting.STATION_QUALITOMETER_EVENT_READ, Some( eventController.qualitometerEventReads.getClass ) ),
      ( eventController.publishEvent, StationRouting.STATION_QUALITOMETER_EVENT_FACEBOOK_PUBLISH, Some( EventInput.userRead.getClass ) ),
      ( analysisThresholdStationController.getAll, StationRouting.STATION_THRESHOLD_ANALYSIS_ALL_READ, None ),
      ( analysisThresholdStationController.getAnalysisThresholdStation, StationRouting.STATION_THRESHOLD_ANALYSIS_READ, Some( AnalysisThresholdStation.analysisThresholdStationReads.getClass ) ),
      ( analysisThresholdStationController.create, StationRouting.STATION_THRESHOLD_ANALYSIS_CREATE, Some( AnalysisThresholdStation.analysisThresholdStationFullReads.getClass ) ),
      ( analysisThresholdStationController.updateQualityIndicators, StationRouting.STATION_THRESHOLD_ANALYSIS_UPDATE, Some( QualityIndicatorInput.inputReads.getClass ) ),
      ( analysisThresholdStationController.delete, StationRouting.STATION_THRESHOLD_ANALYSIS_DELETE, Some( AnalysisThresholdStation.analysisThresholdStationFullReads.getClass ) ),
      ( analysisThresholdStationController.update, StationRouting.STATION_THRESHOLD_ANALYSIS_STATION_UPDATE, Some( AnalysisThresholdStation.analysisThresholdStationFullReads.getClass ) ),
      ( problemSolutionController.getAllProblems, StationRouting.STATION_PROBLEM_ALL_READ, None ),
      ( problemSolutionController.getAllSolutions, StationRouting.STATION_SOLUTION_ALL_READ, None ),
      ( problemSolutionController.getAllProblemSolutionLinks, StationRouting.STATION_PROBLEM_SOLUTION_LINKS_ALL_READ, None ),
      ( dataTypeController.getAll, StationRouting.DATATYPES_ALL_READ, None ),
      ( dataTypeController.getByProject, StationRouting.DATATYPES_PROJECT_READ, Some( CommonReadUtil.codeReads.getClass ) ),
      ( dataTypeController.setByProject, StationRouting.DATATYPES_UPDATE, Some( DataType.projectAndDataTypesReads.getClass ) ),
      ( exportTmpController.getAll, StationRouting.EXPORT_TMP_ALL_READ, Some( exportTmpController.exportTmpReads.getClass ) ),
      ( exportTmpController.launchExportTmp, StationRouting.EXPORT_TMP_RUN, Some( ExportTmp.format.getClass ) ),
      ( problemSolutionController.updateProblemsSolutions, StationRouting.STATION_PROBLEM_SOLUTION_UPDATE, Some( ProblemSolutionUpdateInput.inputReads.getClass ) ),
      ( referencialController.createContactAndUpdateStationContact, StationRouting.STATION_CONTACT_CREATE_OFFLINE, Some( referencialController.stationContactReads.getClass ) ),
      ( referencialController.getPublicStation, StationRouting.STATION_PUBLIC_ALL, None ),
      ( campaignController.getAll, StationRouting.CAMPAIGN_ALL_READ, Some( CampaignInput.stationTypeAndUserRead.getClass ) ),
      ( campaignController.get, StationRouting.CAMPAIGN_READ, Some( CampaignInput.idAndUserRead.getClass ) ),
      ( campaignController.getByStation, StationRouting.CAMPAIGN_BY_STATION_READ, Some( CampaignInput.stationTypeAndIdAndUserRead.getClass ) ),
      ( campaignController.insert, StationRouting.CAMPAIGN_CREATE, Some( CampaignInput.campaignAndStationTypeAndUserRead.getClass ) ),
      ( campaignController.update, StationRouting.CAMPAIGN_UPDATE, Some( CampaignInput.campaignAndIdAndUserRead.getClass ) ),
      ( campaignController.delete, StationRouting.CAMPAIGN_DELETE, Some( CampaignInput.idRead.getClass ) ),
      ( campaignController.getCampaignsProgress, StationRouting.CAMPAIGN_PROGRESS_ALL_READ, Some( CampaignInput.stationTypeAndUserRead.getClass ) ),
      ( campaignController.getCampaignProgress, StationRouting.CAMPAIGN_PROGRESS_READ, Some( CampaignInput.stationTypeAndIdRead.getClass ) ),
      ( campaignController.getCampaignVisits, StationRouting.CAMPAIGN_VISITS_READ, Some( campaignController.idCampaign.getClass ) ),
      ( campaignController.deleteVisit, StationRouting.CAMPAIGN_VISIT_DELETE, Some( campaignController.idInstallationAndCampaign.getClass ) ),
      ( campaignController.getCampaignsActions, StationRouting.CAMPAIGN_ACTIONS_READ, Some( campaignController.queryParamsReader.getClass ) ),
      ( campaignController.getInstallationCampaigns, StationRouting.CAMPAIGN_INSTALLATION_READ, Some( campaignController.queryParamsReader.getClass ) ),
      ( campaignFileController.getEDILABOFile, StationRouting.CAMPAIGN_EDILABO_FILES_READ, Some( EDILABOFile.idRead.getClass ) ),
      ( campaignFileController.getFiles, StationRouting.CAMPAIGN_FILES_READ, Some( CampaignInput.idRead.getClass ) ),
      ( campaignParameterController.get, StationRouting.CAMPAIGN_PARAMETER_READ, Some( CampaignInput.idRead.getClass ) ),
      ( campaignParameterController.insert, StationRouting.CAMPAIGN_PARAMETER_CREATE, Some( CampaignParameterInput.campaignAndParametersRead.getClass ) ),
      ( campaignPlanningController.get, StationRouting.CAMPAIGN_PLANNING_READ, Some( CampaignPlanInput.idRead.getClass ) ),
      ( campaignPlanningController.insert, StationRouting.CAMPAIGN_PLANNING_CREATE, Some( CampaignPlanInput.insertRead.getClass ) ),
      ( campaignStationController.getAll, StationRouting.CAMPAIGN_STATION_ALL_READ, Some( CampaignInput.stationTypeAndUserRead.getClass ) ),
      ( campaignStationController.get, StationRouting.CAMPAIGN_STATION_READ, Some( CampaignInput.stationTypeAndIdAndUserRead.getClass ) ),
      ( campaignStationController.insert, StationRouting.CAMPAIGN_STATION_CREATE, Some( CampaignStationInput.insertRead.getClass ) ),
      ( campaignStationController.delete, StationRouting.CAMPAIGN_STATION_DELETE, Some( CampaignInput.idRead.getClass ) ),
      ( mapSituationController.getAll, StationRouting.MAP_SITUATION_ALL_READ, Some( CommonReadUtil.stationTypeReads.getClass) ),
      ( mapSituationController.update, StationRouting.MAP_SITUATION_UPDATE, Some( mapSituationController.mapSituationRead.getClass ) ),
      ( mapSituationController.create, StationRouting.MAP_SITUATION_CREATE, Some( mapSituationController.mapSituationRead.getClass ) ),
      ( mapSituationController.launch, StationRouting.MAP_SITUATION_LAUNCH, Some( CommonReadUtil.idAndStationTypeReads.getClass ) ),
      ( mapSituationController.delete, StationRouting.MAP_SITUATION_DELETE, Some( mapSituationController.mapSituationRead.getClass ) ),
      ( mapSituationController.getMapSituationResults, StationRouting.MAP_SITUATION_RESULTS, Some( mapSituationController.mapSituationResultsRead.getClass ) ),
      ( mapSituationController.getMapSituationResultsDates, StationRouting.MAP_SITUATION_RESULTS_DATES, Some( mapSituationController.resultsDatesRead.getClass ) ),
      ( mapSituationController.getMapSituationStationResults, StationRouting.MAP_SITUATION_RESULTS_STATION, Some( mapSituationController.mapSituationStationResultsRead.getClass ) ),
      ( mapSituationController.getStationLastResults, StationRouting.MAP_SITUATION_RESULTS_STATION_LAST, Some( mapSituationController.mapSituationLastResultsRead.getClass ) )

    ))
}
