/*
 * Gives the height of a fixed non-editable area for a few exact screen width, height and ppi
 * combinations, and 0 for any other combination.
 */
package evolution.kod;

public class ProjectConvert {

    public Integer getEditArea(int ppi, int w, int h){
        int noEditArea = 0;
        // The combinations never overlap, so the order of the checks does not matter. For example,
        // 1280x720 gives 96 at ppi 20 and 76 at ppi 10.
        if((w == 1280 && h == 800 && ppi == 10) || (w == 1280 && h == 750 && ppi == 10) || (w == 1024 && h == 768 && ppi == 10)){
            noEditArea = 96;
        }

        if((w == 1280 && h == 720 && ppi == 20) || (w == 2560 && h == 1504 && ppi == 20)){
            noEditArea = 96;
        }

        if((w == 1280 && h == 720 && ppi == 10)){
            noEditArea = 76;
        }

        if((w == 1280 && h == 768 && ppi == 10)){
            noEditArea = 50;
        }

        if((w == 480 && h == 320 && ppi == 10) || (w == 800 && h == 454 && ppi == 10) || (w == 800 && h == 450 && ppi == 10) || (w == 1024 && h == 600 && ppi == 10)){
            noEditArea = 50;
        }

        if((w == 320 && h == 240 && ppi == 7) || (w == 640 && h == 480 && ppi == 7)){
            noEditArea = 38;
        }

        return noEditArea;
    }
}
