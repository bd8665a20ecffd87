// Stand-in for the in-app update SDK's description of an available update (see UpdateController): the app only hands
// it back to UpdateController.start.
package update

class UpdateInfo
